/*
 * Shows each cart entry of an order result as an order_goods_item row. Each row has a thumbnail
 * loaded with ImgLoadUtils.loadIcon, the goods name, a price formatted by
 * NumFormatUtils.formatPrice and a count formatted by formatNumX. Rows have no click handling.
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
import com.dravalia.tea.bean.OrderResultBean;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

/**
 * The goods of the order being confirmed: picture, name, unit price and count.
 */
public class OrderGoodsAdapter extends RecyclerView.Adapter<OrderGoodsAdapter.Holder> {
    private Context context;
    /**
     * Held by reference; its size is the row count.
     */
    private List<OrderResultBean.DataBean.CartListBean> been;

    public OrderGoodsAdapter(Context context, List<OrderResultBean.DataBean.CartListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_goods_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Uses loadIcon, not the loadGoodsCover call used by the goods lists.
        ImgLoadUtils.loadIcon(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        // No line total is worked out here. Price and count are shown separately, each as the
        // entry supplies it.
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getGoods_price()));
        // The count goes through formatNumX, the same formatting the client order rows use.
        holder.tv_num.setText(NumFormatUtils.formatNumX(been.get(position).getGoods_num()));
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends BaseRvHolder {
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_num = $(R.id.tv_num);
        TextView tv_price = $(R.id.tv_price);

        public Holder(@NonNull View view) {
            super(view);
        }
    }
}
