/*
 * Lists the goods of an order that can be reviewed, each row showing a thumbnail, the goods name
 * and a quantity line. Only the row's apply button is wired. Tapping it calls onItemOperateClick
 * on an optional OnItemOpListener with the row's position. The goods list is the caller's own
 * list, read live on each bind and count.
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
import com.dravalia.tea.bean.OrderListBean;
import com.dravalia.tea.util.ImgLoadUtils;

import java.util.List;

public class ToAssessGoodsAdapter extends RecyclerView.Adapter<ToAssessGoodsAdapter.Holder> {
    private Context context;
    private List<OrderListBean.GoodsListBean> been;

    public ToAssessGoodsAdapter(Context context, List<OrderListBean.GoodsListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public ToAssessGoodsAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.to_assess_goods_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(ToAssessGoodsAdapter.Holder holder, final int position) {

        // The thumbnail URL from getThum_image is loaded into img_cover through
        // ImgLoadUtils.loadIcon.
        ImgLoadUtils.loadIcon(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        // The number is appended after a fixed quantity label, so a goods_num of 3 renders as that
        // label followed by 3.
        holder.tv_num.setText("数量：" + been.get(position).getGoods_num());

        holder.tv_to_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set a tap does nothing. The position passed is the one captured
                // when this row was bound.
                if (null != onItemOpListener) {
                    onItemOpListener.onItemOperateClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    /**
     * Field initializers run after super(view), so the $ lookups here see the inflated row.
     */
    class Holder extends BaseRvHolder {
        ImageView img_cover = $(R.id.img_cover);//商品图标
        TextView tv_title = $(R.id.tv_title);//商品标题
        TextView tv_num = $(R.id.tv_num);//商品数量
        TextView tv_to_apply = $(R.id.tv_to_apply);//商品申请

        public Holder(View view) {
            super(view);
        }
    }

    private OnItemOpListener onItemOpListener;

    public void setOnItemOpListener(OnItemOpListener onItemOpListener) {
        this.onItemOpListener = onItemOpListener;
    }

    /**
     * This adapter only ever calls onItemOperateClick, and only from tv_to_apply.
     */
    public interface OnItemOpListener {
        void onItemClick(int position);

        void onItemOperateClick(int position);
    }
}
