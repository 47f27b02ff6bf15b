/*
 * Shows the goods rows inside one after-sale order: cover, name, quantity and an apply button. The
 * button's state comes from each item's return flag. Taps on the button and on the row go to an
 * optional listener set by the parent order adapter, which adds its own position.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.AfterSaleBean;
import com.dravalia.tea.util.ImgLoadUtils;

import java.util.List;

/**
 * Goods rows inside one after-sale order. A row's tap and its apply button report that row's
 * position.
 */
public class AfterSaleGoodsAdapter extends RecyclerView.Adapter<AfterSaleGoodsAdapter.Holder> {
    private Context context;
    private OnItemOpListener onItemOpListener;

    private List<AfterSaleBean.DataBean.OrderListBean.GoodsListBean> been;

    public AfterSaleGoodsAdapter(Context context, List<AfterSaleBean.DataBean.OrderListBean.GoodsListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder  onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.after_sale_goods_item, parent, false);
        return new Holder(view);

    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        ImgLoadUtils.loadGoodsCover(context,been.get(position).getThum_image(),holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        holder.tv_num.setText("数量："+been.get(position).getGoods_num());
        // A return flag of 0 means no request yet, so the button is enabled with the apply text.
        // Any other value disables it and shows that a request was made. Both branches set the
        // state, so recycled rows reset.
        if (been.get(position).getIs_return_goods()==0){
            holder.tv_to_apply.setEnabled(true);
            holder.tv_to_apply.setText(R.string.apply_after_sale);
        }else{
            holder.tv_to_apply.setEnabled(false);
            holder.tv_to_apply.setText("已申请");
        }

        // A disabled view does not run click handlers, so this fires only for goods that have no
        // request yet.
        holder.tv_to_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOpListener!=null){
                    onItemOpListener.onItemOperateClick(position);
                }
            }
        });
        // A row tap is reported separately from the apply button, so the receiver can tell viewing
        // from applying.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemOpListener!=null){
                    onItemOpListener.onItemClick(position);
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
        TextView tv_title=$(R.id.tv_title);
        TextView tv_num=$(R.id.tv_num);
        TextView tv_to_apply=$(R.id.tv_to_apply);
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemOpListener{
        void onItemClick(int position);
        void onItemOperateClick(int position);
    }

    /**
     * Called by the parent adapter right after it creates this adapter, before the list is shown.
     */
    public void setOnItemOpListener(OnItemOpListener onItemOpListener){
        this.onItemOpListener=onItemOpListener;
    }


}
