/*
 * Binds each order record into a card with the shop header, status text, item count, total amount,
 * a goods area and a set of action buttons. The goods area depends on the goods list size: with
 * more than one entry it becomes a horizontal strip run by a new OrderLogGoodsAdapter, otherwise
 * it is a single cover-and-name row. Each button is shown only when its flag is 1, and every tap
 * goes to the one OnItemOptionListener with the order's index. A tap in the strip also passes the
 * goods index. The list is stored by reference, so the caller owns it and must notify the adapter
 * after changing it.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.OrderListBean;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

public class OrderLogAdapter extends RecyclerView.Adapter<OrderLogAdapter.Holder> {
    private Context context;
    /**
     * Orders in display order; the index passed to every callback is an index into this list, and
     * it must not be null because getItemCount calls size() on it.
     */
    private List<OrderListBean> been;
    /**
     * Stays null until setOnItemOptionListener is called; every click handler checks for null, so
     * taps before that do nothing.
     */
    private OnItemOptionListener onItemOptionListener;

    public OrderLogAdapter(Context context, List<OrderListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's root params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.order_log_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Both the supplier and its shop name must be non-null; otherwise the else branch
        // overwrites the name and logo, so a recycled holder never keeps the previous order's
        // shop.
        if (been.get(position).getSuppliers() != null &&
                been.get(position).getSuppliers().getShop_name() != null) {
            holder.tv_shop_name.setText(been.get(position).getSuppliers().getShop_name());
            ImgLoadUtils.loadOrderShopLogo(context, been.get(position).getSuppliers().getShop_logo(), holder.img_logo);
        }else {
            holder.tv_shop_name.setText("");
            ImgLoadUtils.loadOrderShopLogo(context, "", holder.img_logo);
        }
        holder.tv_state.setText(been.get(position).getOrder_status_desc());
        // For example, a total of 3 shows "共3件"; %d needs an integral value, and String.format
        // uses the default locale.
        holder.tv_total_num.setText(String.format("共%d件", been.get(position).getGoods_total()));
        holder.tv_total_amount.setText(NumFormatUtils.formatPrice(been.get(position).getOrder_amount()));
        // Worked cases: two or more goods show the strip and hide the single row; exactly one
        // fills the single row from entry 0; null or empty shows the single row with the name
        // cleared.
        if (been.get(position).getGoods_list() != null && been.get(position).getGoods_list().size() > 1) {
            holder.rv_order_goods.setVisibility(View.VISIBLE);
            holder.img_goods_right.setVisibility(View.VISIBLE);
            holder.llt_goods.setVisibility(View.GONE);
            // A new adapter and horizontal layout manager are built on every bind, and the strip
            // shows at most three thumbnails because that is the cap in
            // OrderLogGoodsAdapter.getItemCount.
            OrderLogGoodsAdapter adapter = new OrderLogGoodsAdapter(context, been.get(position).getGoods_list());
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rv_order_goods.setLayoutManager(manager);
            // Forwards the order index captured at this bind together with the thumbnail's index
            // inside this order's goods list.
            adapter.setOnItemClickListener(new OrderLogGoodsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int goodsPosition) {
                    if (onItemOptionListener != null){
                        onItemOptionListener.onGoodsItemClick(position, goodsPosition);
                    }
                }
            });
            holder.rv_order_goods.setAdapter(adapter);
        }else {
            holder.rv_order_goods.setVisibility(View.GONE);
            holder.img_goods_right.setVisibility(View.GONE);
            holder.llt_goods.setVisibility(View.VISIBLE);
            // The empty path and empty name overwrite what a recycled holder showed for an earlier
            // order.
            if (been.get(position).getGoods_list() != null && been.get(position).getGoods_list().size() > 0){
                holder.tv_goods_name.setText(been.get(position).getGoods_list().get(0).getGoods_name());
                ImgLoadUtils.loadOrderGoods(context, been.get(position).getGoods_list().get(0).getThum_image(), holder.img_cover);
            } else {
                ImgLoadUtils.loadOrderGoods(context, "", holder.img_cover);
                holder.tv_goods_name.setText("");
            }
        }
        // Each action flag shows its button only when it equals 1, and any other value hides it;
        // both branches set visibility because holders are reused.
        if (been.get(position).getComment_btn() == 1) {
            holder.tv_to_assess.setVisibility(View.VISIBLE);
        } else {
            holder.tv_to_assess.setVisibility(View.GONE);
        }

        if (been.get(position).getCancel_btn() == 1) {
            holder.tv_cancel.setVisibility(View.VISIBLE);
        } else {
            holder.tv_cancel.setVisibility(View.GONE);
        }
        // Click listeners are set again on every bind, so each one reports the position from the
        // latest bind; the caller must notify the adapter after changing the list so these indexes
        // stay in step.
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemOptionListener != null) {
                    onItemOptionListener.onCancel(position);
                }
            }
        });

        if (been.get(position).getPay_btn() == 1) {
            holder.tv_operate_pay.setVisibility(View.VISIBLE);
        } else {
            holder.tv_operate_pay.setVisibility(View.GONE);
        }
        holder.tv_operate_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onToPay(position);
                }
            }
        });

        if (been.get(position).getReceive_btn() == 1) {
            holder.tv_receive.setVisibility(View.VISIBLE);
        } else {
            holder.tv_receive.setVisibility(View.GONE);
        }
        holder.tv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onReceive(position);
                }
            }
        });

        if (been.get(position).getShipping_btn() == 1) {
            holder.tv_to_check_logistics.setVisibility(View.VISIBLE);
        }else {
            holder.tv_to_check_logistics.setVisibility(View.GONE);
        }
        holder.tv_to_check_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onToLogistics(position);
                }
            }
        });

        // The review button's visibility was already set from the comment flag above; only its
        // listener is attached here.
        holder.tv_to_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onToAssess(position);
                }
            }
        });

        // A tap anywhere else on the card reports the order index through onItemClick.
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

    /**
     * Java runs field initializers after super(view) returns, so each $(...) lookup below runs
     * once per holder, after BaseRvHolder's constructor.
     */
    class Holder extends BaseRvHolder {
        ImageView img_logo = $(R.id.img_logo);
        LinearLayout llt_goods = $(R.id.llt_goods);
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_goods_name = $(R.id.tv_goods_name);
        ImageView img_goods_right = $(R.id.img_goods_right);
        TextView tv_total_amount = $(R.id.tv_total_amount);
        TextView tv_total_num = $(R.id.tv_total_num);
        RecyclerView rv_order_goods = $(R.id.rv_order_goods);
        TextView tv_shop_name = $(R.id.tv_shop_name);
        TextView tv_order_no = $(R.id.tv_order_no);
        TextView tv_order_time = $(R.id.tv_order_time);
        TextView tv_state = $(R.id.tv_state);
        TextView tv_goods_num = $(R.id.tv_goods_num);
        TextView tv_fact_pay = $(R.id.tv_fact_pay);
        TextView tv_to_assess = $(R.id.tv_to_assess);
        TextView tv_after_sale = $(R.id.tv_after_sale);
        TextView tv_to_check_logistics = $(R.id.tv_to_check_logistics);
        TextView tv_receive = $(R.id.tv_receive);
        TextView tv_operate_pay = $(R.id.tv_operate_pay);
        TextView tv_cancel = $(R.id.tv_cancel);

        public Holder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Replaces any earlier listener; passing null silences all callbacks, since every handler
     * reads this field at click time.
     */
    public void setOnItemOptionListener(OnItemOptionListener onItemOptionListener) {
        this.onItemOptionListener = onItemOptionListener;
    }

    /**
     * The position in each callback indexes the order list, and goodsPosition indexes that order's
     * goods list, which stays under three because of the strip's cap.
     */
    public interface OnItemOptionListener{
        void onCancel(int position);
        void onToPay(int position);
        void onReceive(int position);
        void onToLogistics(int position);
        void onToAssess(int position);
        void onAfterSale(int position);
        void onItemClick(int position);
        void onGoodsItemClick(int position, int goodsPosition);
    }
}
