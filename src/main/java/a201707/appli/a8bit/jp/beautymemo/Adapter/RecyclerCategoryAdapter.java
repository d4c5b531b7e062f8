/*
 * Binds category titles to rows and passes a tapped row's id and title to the registered listener.
 * The row is looked up in the list at tap time, so after the owner reorders the list and notifies,
 * a tap reports the row now shown at that spot.
 */
package a201707.appli.a8bit.jp.beautymemo.Adapter;

import a201707.appli.a8bit.jp.beautymemo.Common.ListCategory;
import a201707.appli.a8bit.jp.beautymemo.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * カテゴリー一覧のアダプター
 * 渡されたリストをそのまま保持する(フラグメントが追加・移動・削除してから通知する)
 */
public class RecyclerCategoryAdapter extends RecyclerView.Adapter<RecyclerCategoryAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount is 0 until setItemList is called.
     */
    private ArrayList<ListCategory> itemList = new ArrayList<>();
    /**
     * May stay null, and taps are then ignored.
     */
    private onItemClickListener listener;

    /**
     * 行タップ時のリスナー
     */
    public interface onItemClickListener {
        void onClick(View view, int id, String title);
    }

    public RecyclerCategoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItemList(ArrayList<ListCategory> itemList) {
        // No notify call is made here, so the caller notifies after swapping or editing the list.
        this.itemList = itemList;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, and the parent is still
        // passed so the row's layout params apply.
        return new ViewHolder(inflater.inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.title.setText(itemList.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 移動後も正しい行を渡すため、タップ時の位置で取得
                ListCategory item = itemList.get(holder.getAdapterPosition());
                if (listener != null) {
                    listener.onClick(view, item.getId(), item.getTitle());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder, so binding only sets text.
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
