/*
 * Base class of the filter lists. Each item becomes an item_filter row whose text comes from the
 * subclass's name method. One index is marked selected, but a tap does not change it; the tapped
 * index is only passed to the listener. The caller then decides whether to call setSelectIndex,
 * which redraws every row.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;

import java.util.List;

/**
 * 筛选列表（品类、品牌、产地、价格区间）：单选，-1 为未选
 */
public abstract class CommodityFilterAdapter<T> extends RecyclerView.Adapter<CommodityFilterAdapter.Holder> {
    private Context context;
    private List<T> been;
    /**
     * -1 matches no position, so no row is highlighted until setSelectIndex gets a valid index. An
     * index past the end also highlights nothing.
     */
    private int selectIndex = -1;
    private OnItemClickListener onItemClickListener;

    /**
     * Package-private, so only subclasses in this package can build it.
     */
    CommodityFilterAdapter(Context context, List<T> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.tv_name.setText(name(been.get(position)));
        // Set on every bind, both true and false. With selectIndex 2, only the third row shows as
        // selected, and a reused holder that was selected earlier is cleared.
        holder.tv_name.setSelected(position == selectIndex);
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // A full refresh is used because both the old and the new selected rows need rebinding,
        // and only the index is kept.
        notifyDataSetChanged();
    }

    /** The text of an item. */
    protected abstract String name(T item);

    static class Holder extends BaseRvHolder {
        TextView tv_name = $(R.id.tv_name);

        public Holder(@NonNull View view) {
            super(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
