/*
 * Binds each goods line of a client order to an item_client_order_goods row, showing the goods
 * name and a count formatted by NumFormatUtils.formatNumX. Rows are display only: no listener is
 * attached.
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
import com.dravalia.tea.bean.ClientOrderBean;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

/**
 * The goods of one client order: name and count.
 */
public class ClientOrderGoodsAdapter extends RecyclerView.Adapter<ClientOrderGoodsAdapter.Holder> {
    private Context context;
    /**
     * Kept by reference, not copied. If the caller changes this list, the rows only change after a
     * notify call on this adapter, because getItemCount reads the list's size directly.
     */
    private List<ClientOrderBean.DataBean.OrderListBean.GoodsListBean> been;

    public ClientOrderGoodsAdapter(Context context, List<ClientOrderBean.DataBean.OrderListBean.GoodsListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so that the layout's root parameters apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_client_order_goods, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tv_title.setText(been.get(position).getGoods_name());
        // The count goes through formatNumX, so its look (for example a multiplication sign) is
        // decided there, not in the layout.
        holder.tv_num.setText(NumFormatUtils.formatNumX(been.get(position).getGoods_num()));
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends BaseRvHolder {
        TextView tv_title = $(R.id.tv_title);
        TextView tv_num = $(R.id.tv_num);

        public Holder(@NonNull View view) {
            super(view);
        }
    }
}
