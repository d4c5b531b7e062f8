/*
 * Plain data holder for one category row: id, title, sort number and delete flag. Only id and
 * title can be read back through getters.
 */
package a201707.appli.a8bit.jp.beautymemo.Common;

/**
 * カテゴリー1行
 */
public class ListCategory {
    private int id;
    private String title;
    private int sortNo;
    private int delete;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }
}
