/*
 * Supplies spec-group tags as views for a flow-tag widget through the ListView-style BaseAdapter
 * contract. Each tag shows its show_name and is drawn selected when the group bean's selected flag
 * equals 1. Tapping the tag text passes its position to an optional listener. isSelectedPosition
 * answers false for every position, so the visible selection comes only from the bean flags read
 * in getView.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravalia.tea.R;
import com.dravalia.tea.bean.ProductDetailBean;
import com.dravalia.tea.widget.flowtag.OnInitSelectedPosition;

import java.util.List;

/**
 * 规格标签
 */
public class TagAdapter extends BaseAdapter implements OnInitSelectedPosition {
    private Context mContext;
    private List<ProductDetailBean.DataBean.SpecInfoBean.GroupBean> been;

    public TagAdapter(Context context, List<ProductDetailBean.DataBean.SpecInfoBean.GroupBean> been) {
        mContext = context;
        this.been = been;
    }

    @Override
    public int getCount() {
        return been.size();
    }

    @Override
    public Object getItem(int position) {
        return been.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        Holder holder;
        // A recycled convertView already carries its Holder as the tag, so inflation and the
        // findViewById lookup happen only for new views.
        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, so the layout_ attributes on item_tag's root are not turned
            // into layout params here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tag, null);
            holder.tv_tag = convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Only a value of exactly 1 selects. Any other value, such as 0, clears it. Both branches
        // are needed because a recycled view may still be selected from the position it showed
        // before.
        if (been.get(position).getSelected() == 1) {
            holder.tv_tag.setSelected(true);
        } else {
            holder.tv_tag.setSelected(false);
        }

        holder.tv_tag.setText(been.get(position).getShow_name());

        // The listener sits on the text view rather than the whole row, and it captures the
        // position of this getView call.
        holder.tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListsner) {
                    onItemClickListsner.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    class Holder {
        TextView tv_tag;

    }

    @Override
    public boolean isSelectedPosition(int postion) {
        return false;
    }

    /**
     * Optional. Taps are ignored while it is null.
     */
    private OnItemClickListsner onItemClickListsner;

    public void setOnItemClickListsner(OnItemClickListsner onItemClickListsner) {
        this.onItemClickListsner = onItemClickListsner;
    }

    public interface OnItemClickListsner {
        void onItemClick(int position);
    }
}
