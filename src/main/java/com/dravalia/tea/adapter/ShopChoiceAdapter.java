/*
 * Renders featured shop products as cover images in a RecyclerView, one per list entry from the
 * home data. Every position reports the same view type, which defaults to 2 and can be changed
 * with setViewType. onCreateViewHolder inflates item_shop_choice whatever that type is. Row taps
 * are passed by position to an optional listener.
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
import com.dravalia.tea.bean.HomeDataBean;
import com.dravalia.tea.util.ImgLoadUtils;

import java.util.List;

/**
 * 店铺精选
 */
public class ShopChoiceAdapter extends RecyclerView.Adapter<ShopChoiceAdapter.Holder> {
    private Context context;
    private List<HomeDataBean.DataBean.ListBean> been;
    /**
     * Default 2. getItemViewType returns this same value for every position, so all rows share one
     * recycle pool.
     */
    private int viewType = 2;

    public ShopChoiceAdapter(Context context, List<HomeDataBean.DataBean.ListBean> been) {
        this.context = context;
        this.been = been;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public ShopChoiceAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_choice, parent, false);
        return new Holder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The cover comes from the item's bimgobject through ImgLoadUtils.loadGoodsCover into
        // img_cover.
        ImgLoadUtils.loadGoodsCover(context, been.get(position).getBimgobject(), holder.img_cover);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the adapter work with no listener. The field is read at
                // click time, so a listener set after binding still receives taps.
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
        /**
         * These initializers run after super(view), so the $ lookups search the already inflated
         * row.
         */
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_name = $(R.id.tv_name);
        TextView tv_price = $(R.id.tv_price);

        public Holder(View view) {
            super(view);
        }
    }


    /**
     * Optional. Null until setOnItemClickListener is called.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
