/*
 * Lists shipping companies in express_item rows, each showing the company's shipping name. Row
 * taps go to an optional listener with the position, so the caller can read the chosen entry from
 * the same list.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.ShipBean;

import java.util.List;

/**
 * Shipping companies, one per row; a row tap reports its position.
 */
public class ExpressAdapter extends RecyclerView.Adapter<ExpressAdapter.Holder> {
    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * The caller's list, kept by reference. Its size is the row count, so the positions the
     * listener reports index straight into it.
     */
    private List<ShipBean.DataBean.ShippingListBean> been;

    public ExpressAdapter(Context context, List<ShipBean.DataBean.ShippingListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.express_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Only the shipping name is shown; the other fields of the entry are not read.
        holder.tv_name.setText(been.get(position).getShipping_name());
        // The whole row is the tap target; with no listener set, the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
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
        TextView tv_name = $(R.id.tv_name);

        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the position the row had at its last bind.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
