/*
 * Binds each favourite goods entry to a collection_item row: a cover loaded through ImgLoadUtils,
 * the name, the formatted shop price, and a check box that mirrors the entry's isCheck flag. The
 * adapter never changes that flag. A tap on the box only passes the position to the listener, so
 * the listener has to update the entry and refresh the list, or the next rebind resets the box.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.CollectionBean;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

/**
 * Favourite goods, one per row. A row tap reports onItemClick, a tap on the check box
 * onCheckChange; the box shows the item's check flag.
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.Holder> {
    private Context context;
    /**
     * Optional; while it is null, both kinds of tap do nothing.
     */
    private OnItemClickListener onItemClickListener;

    private List<CollectionBean.DataBean.CollectListBean> been;

    public CollectionAdapter(Context context, List<CollectionBean.DataBean.CollectListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        ImgLoadUtils.loadGoodsCover(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getShop_price()));
        // The state is set before the click listener is attached, and a click listener is used
        // rather than a checked-change listener. Setting the state during binding therefore never
        // reports onCheckChange.
        holder.cb_check.setChecked(been.get(position).isCheck());
        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCheckChange(position);
                }
            }
        });
        // The box has its own click listener and consumes its taps, so a tap on the box reports
        // only onCheckChange and not onItemClick as well.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends BaseRvHolder {
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_price = $(R.id.tv_price);
        CheckBox cb_check = $(R.id.cb_check);

        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Both callbacks receive the position the row had when it was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onCheckChange(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
