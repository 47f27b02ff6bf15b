/*
 * Shows an order's goods as rows with a thumbnail, name, price with a fixed unit suffix, and the
 * raw quantity. It reports row taps by index through an optional OnItemOptionListener. The list is
 * kept by reference and must not be null.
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

public class OrderLogDetailGoodsAdapter extends RecyclerView.Adapter<OrderLogDetailGoodsAdapter.Holder> {
    private Context context;
    private List<OrderListBean.GoodsListBean> been;

    public OrderLogDetailGoodsAdapter(Context context, List<OrderListBean.GoodsListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates order_goods_item, a different layout from the one the order-log goods adapters
        // use.
        View view = LayoutInflater.from(context).inflate(R.layout.order_goods_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImgLoadUtils.loadIcon(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        // The suffix is appended to whatever formatPrice returns as a literal, not read from
        // string resources.
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getGoods_price()) + "/台");
        // String.valueOf prints the number without any formatting; if the count is an int, passing
        // it straight to setText would be taken as a string resource id.
        holder.tv_num.setText(String.valueOf(been.get(position).getGoods_num()));

        // Taps report the position captured at bind time, which stays correct only while the list
        // is unchanged or the adapter has been notified.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends BaseRvHolder{
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_num = $(R.id.tv_num);
        TextView tv_price = $(R.id.tv_price);

        public Holder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Stays null until setOnItemOptionListener is called; the click handler skips the call while
     * it is null.
     */
    private OnItemOptionListener onItemOptionListener;

    public void setOnItemOptionListener(OnItemOptionListener onItemOptionListener) {
        this.onItemOptionListener = onItemOptionListener;
    }

    public interface OnItemOptionListener{
        void onItemClick(int position);
    }
}
