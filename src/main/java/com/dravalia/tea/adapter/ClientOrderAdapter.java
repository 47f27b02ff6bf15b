/*
 * Lists customers' orders. Each row shows the buyer's avatar and nickname, a summary of item count
 * and total, the expected earnings, and a nested list of the order's goods from
 * ClientOrderGoodsAdapter. A tap anywhere on a row reports only its position to one optional
 * listener, which must look up the order in the list it passed in.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.ClientOrderBean;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

public class ClientOrderAdapter extends RecyclerView.Adapter<ClientOrderAdapter.Holder> {

    private Context context;
    private List<ClientOrderBean.DataBean.OrderListBean> been;

    private OnClickListener onClickListener;

    public ClientOrderAdapter(Context context, List<ClientOrderBean.DataBean.OrderListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_client_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        // Both the avatar and the nickname read getUser() directly, so every order needs a
        // non-null user.
        ImgLoadUtils.loadHeader(context, been.get(position).getUser().getHead_pic(), holder.img_header);
        holder.tv_name.setText(been.get(position).getUser().getNickname());

        // %d requires getGoods_total to yield an integer type, or String.format throws. The
        // amounts go through formatPrice and are placed as strings.
        holder.tv_goods_num.setText(String.format("共计%d件商品 总计：%s",been.get(position).getGoods_total(), NumFormatUtils.formatPrice(been.get(position).getTotal_amount())));
        holder.tv_goods_profit.setText(String.format("预计收益：%s", NumFormatUtils.formatPrice(been.get(position).getStore_money())));

        // A new child adapter is built on each bind, so a recycled row shows the goods of the
        // order now bound.
        ClientOrderGoodsAdapter adapter = new ClientOrderGoodsAdapter(context, been.get(position).getGoods_list());
        holder.rv_order_goods.setLayoutManager(new LinearLayoutManager(context));
        holder.rv_order_goods.setAdapter(adapter);
        // The whole row is clickable, and the listener gets the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    class Holder extends BaseRvHolder {

        ImageView img_header = $(R.id.img_header);
        TextView tv_name = $(R.id.tv_name);
        RecyclerView rv_order_goods = $(R.id.rv_order_goods);
        TextView tv_goods_num = $(R.id.tv_goods_num);
        TextView tv_goods_profit = $(R.id.tv_goods_profit);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }

    }

    public interface OnClickListener{
        public void onItemClick(int position);
    }
}
