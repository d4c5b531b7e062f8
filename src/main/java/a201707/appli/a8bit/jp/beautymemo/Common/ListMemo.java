/*
 * Plain data holder for one memo shown in the widget. The date and the category are kept as
 * ready-to-show strings, while the id and the label are ints, all set and read through accessors.
 */
package a201707.appli.a8bit.jp.beautymemo.Common;

/**
 * ウィジェットに表示するメモ1行
 */
public class ListMemo {
    private int id;
    private String date;
    private String title;
    private int label;
    private String category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
