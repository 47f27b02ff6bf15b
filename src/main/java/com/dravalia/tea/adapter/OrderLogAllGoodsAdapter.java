/*
 * Lists every goods entry of one order, with no cap on the count, as a row with a thumbnail, name,
 * formatted price and formatted quantity. It reports row taps as the row's index through an
 * optional OnItemClickListener. The list is kept by reference and must not be null, because
 * getItemCount reads its size.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.OrderListBean;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

public class OrderLogAllGoodsAdapter extends RecyclerView.Adapter<OrderLogAllGoodsAdapter.Holder> {
    private Context context;
    private List<OrderListBean.GoodsListBean> been;

    public OrderLogAllGoodsAdapter(Context context, List<OrderListBean.GoodsListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the same order_log_goods_item layout as OrderLogGoodsAdapter, so the views
        // looked up in Holder must exist in that layout.
        View view = LayoutInflater.from(context).inflate(R.layout.order_log_goods_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImgLoadUtils.loadIcon(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getGoods_price()));
        // The quantity goes through formatNum and is then placed into the num_signal string
        // resource, which must hold a format pattern taking that one argument.
        holder.tv_num.setText(String.format(context.getString(R.string.num_signal),
                NumFormatUtils.formatNum(been.get(position).getGoods_num())));
        // The position is captured at bind time, so the list must not change without notifying the
        // adapter, or taps report a stale index.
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

    /**
     * Stays null until set; the click handler checks for null, so taps before that do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    class Holder extends BaseRvHolder{
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_num = $(R.id.tv_num);

        public Holder(@NonNull View view) {
            super(view);
        }
    }
}
