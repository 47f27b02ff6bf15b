/*
 * Runs the thumbnail strip inside each OrderLogAdapter card. It shows only the cover images of an
 * order's goods, at most three, and reports a tap as the thumbnail's index so the parent adapter
 * can add the order index.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.OrderListBean;
import com.dravalia.tea.util.ImgLoadUtils;

import java.util.List;

public class OrderLogGoodsAdapter extends RecyclerView.Adapter<OrderLogGoodsAdapter.Holder> {
    private Context context;
    private List<OrderListBean.GoodsListBean> been;

    public OrderLogGoodsAdapter(Context context, List<OrderListBean.GoodsListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_log_goods_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Uses loadOrderGoods, the same loader that OrderLogAdapter uses for its single-goods
        // cover.
        ImgLoadUtils.loadOrderGoods(context, been.get(position).getThum_image(), holder.img_cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    // At most three goods thumbnails are shown
    @Override
    public int getItemCount() {
        // Worked cases: five goods give 3, two give 2, and none give 0, so bind positions stay
        // within 0..2 and get() never reads past the third entry.
        return been.size() <= 3 ? been.size(): 3;
    }

    /**
     * Stays null until set; the parent adapter sets it before attaching this adapter, and a null
     * value makes taps do nothing.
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

        public Holder(@NonNull View view) {
            super(view);
        }
    }
}
