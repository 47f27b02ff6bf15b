/*
 * Creates one prefer_item row for each goods entry in the given list. Each row's holder looks up
 * the cover, title, weight, region-price and price views. The list is kept by reference, and its
 * size is the row count.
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
import com.dravalia.tea.widget.LineTextView;

import java.util.List;

public class PreferAdapter extends RecyclerView.Adapter<PreferAdapter.Holder> {
    private Context context;
    /**
     * Must be non-null, since getItemCount calls size() on it directly.
     */
    private List<ProductBean.DataBean.GoodsListBean> been;

    public PreferAdapter(Context context, List<ProductBean.DataBean.GoodsListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.prefer_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    /**
     * Each $(...) field lookup runs once per holder, after the BaseRvHolder constructor has
     * returned.
     */
    class Holder extends BaseRvHolder{
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_weight = $(R.id.tv_weight);
        /**
         * Declared as the app's LineTextView rather than a plain TextView, so the view at this id
         * must be that widget.
         */
        LineTextView tv_region_price = $(R.id.tv_region_price);
        TextView tv_price = $(R.id.tv_price);

        public Holder(@NonNull View view) {
            super(view);
        }
    }
}
