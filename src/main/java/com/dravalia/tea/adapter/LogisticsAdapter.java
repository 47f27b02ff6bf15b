/*
 * Shows each express tracking step as a logistics_item row with its text and time, in list order.
 * Rows are display only.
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
import com.dravalia.tea.bean.LogisticsBean;

import java.util.List;

/**
 * The express steps of a parcel: what happened and when.
 */
public class LogisticsAdapter extends RecyclerView.Adapter<LogisticsAdapter.Holder> {
    private Context context;
    /**
     * Kept by reference; the rows follow the order of this list as given, and the adapter does no
     * sorting.
     */
    private List<LogisticsBean.DataBean.ExpressInfoBean> been;

    public LogisticsAdapter(Context context, List<LogisticsBean.DataBean.ExpressInfoBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.logistics_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Here getContext is the bean's step text, not an Android Context.
        holder.tv_title.setText(been.get(position).getContext());
        // The time string is shown as received, with no parsing or formatting.
        holder.tv_time.setText(been.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends BaseRvHolder {
        TextView tv_title = $(R.id.tv_title);
        TextView tv_time = $(R.id.tv_time);

        public Holder(@NonNull View view) {
            super(view);
        }
    }
}
