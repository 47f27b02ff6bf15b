/*
 * Lists after-sale orders. Each row shows the shop logo and name, order number and time, and a
 * nested list of the order's goods. Each bind builds a new goods adapter, and that adapter's
 * callbacks are passed upward with the order's position added. The caller gets an (order, goods)
 * pair of positions for a goods tap or an apply tap.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.AfterSaleBean;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

public class AfterSaleAdapter extends RecyclerView.Adapter<AfterSaleAdapter.Holder> {
    private Context context;
    private OnItemClickListener onItemClickListener;

    private List<AfterSaleBean.DataBean.OrderListBean> been;

    public AfterSaleAdapter(Context context, List<AfterSaleBean.DataBean.OrderListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder  onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.after_sale_item, parent, false);
        return new Holder(view);

    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Assumes every order has a suppliers object, since its logo and name are read without a
        // null check.
        ImgLoadUtils.loadSmallLogo(context, been.get(position).getSuppliers().getShop_logo(), holder.img_logo);
        holder.tv_order_no.setText(been.get(position).getOrder_sn());
        holder.tv_shop_name.setText(been.get(position).getSuppliers().getShop_name());
        holder.tv_order_time.setText(NumFormatUtils.formatTime(been.get(position).getAdd_time()));
        // Each bind makes a new layout manager and a new child adapter, so a recycled row never
        // shows another order's goods.
        holder.rv_list.setLayoutManager(new LinearLayoutManager(context));
        AfterSaleGoodsAdapter afterSaleGoodsAdapter=new AfterSaleGoodsAdapter(context,been.get(position).getGoods_list());
        // Pairs the outer order position with the child goods position. For example, a tap on the
        // third goods item of the second order reports (1, 2).
        afterSaleGoodsAdapter.setOnItemOpListener(new AfterSaleGoodsAdapter.OnItemOpListener() {
            @Override
            public void onItemClick(int childPosition) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemChildClick(position,childPosition);
                }
            }

            @Override
            public void onItemOperateClick(int childPosition) {
                if (onItemClickListener!=null){
                    onItemClickListener.onToApplyAfterSale(position,childPosition);
                }
            }
        });
        holder.rv_list.setAdapter(afterSaleGoodsAdapter);

    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends BaseRvHolder {
        ImageView img_logo = $(R.id.img_logo);
        TextView tv_shop_name = $(R.id.tv_shop_name);
        RecyclerView rv_list=$(R.id.rv_list);
        TextView tv_order_no=$(R.id.tv_order_no);
        TextView tv_order_time=$(R.id.tv_order_time);
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
        void onItemChildClick(int position,int childPosition);
        void onToApplyAfterSale(int position,int childPosition);
    }

    /**
     * Set this before the list is shown. A null listener makes all goods taps and apply taps do
     * nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }


}
