/*
 * Binds the goods list to commodity_item rows with cover, name and formatted shop price. Two tap
 * targets report to one optional listener: the cart icon calls onAddCart and the rest of the row
 * calls onItemClick, each with the bound position. The caller's list is used directly, so
 * getItemCount follows its size.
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
import com.dravalia.tea.bean.ProductBean;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

/**
 * 商品列表
 */
public class CommodityAdapter extends RecyclerView.Adapter<CommodityAdapter.Holder> {
    private Context context;
    private List<ProductBean.DataBean.GoodsListBean> been;
    /**
     * Null until setOnItemClickListener is called; both click handlers check for null and then
     * drop the tap.
     */
    private OnItemClickListener onItemClickListener;

    public CommodityAdapter(Context context, List<ProductBean.DataBean.GoodsListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.commodity_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        ImgLoadUtils.loadGoodsCover(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getShop_price()));
        // The cart icon has its own click listener and consumes the tap, so adding to the cart
        // does not also open the item through the row listener.
        holder.img_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    onItemClickListener.onAddCart(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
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
        ImageView img_add_cart = $(R.id.img_add_cart);

        public Holder(@NonNull View view) {
            super(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both positions are indexes into the list given to the constructor, as it was when the row
     * was bound.
     */
    public interface OnItemClickListener {
        void onAddCart(int position);

        void onItemClick(int position);
    }
}
