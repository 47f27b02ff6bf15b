/*
 * Draws an order's action log as a vertical timeline: one row per entry, showing the action note
 * and a formatted log time. Row 0 gets a distinct icon and later rows a grey dot, and connector
 * lines are hidden above the first row and below the last. Taps report the row index through an
 * optional listener.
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
import com.dravalia.tea.bean.OrderLogDetailBean;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

public class OrderProgressAdapter extends RecyclerView.Adapter<OrderProgressAdapter.Holder> {
    private Context context;
    private List<OrderLogDetailBean.DataBean.OrderActionListBean> been;

    public OrderProgressAdapter(Context context, List<OrderLogDetailBean.DataBean.OrderActionListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_progress_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Only the entry at index 0 gets the highlighted icon; the list order comes from the
        // caller.
        if (position == 0) {
            holder.img.setImageResource(R.drawable.ic_logistics_local);
        } else {
            holder.img.setImageResource(R.drawable.ic_logistics_dot_gray);
        }
        // Checking position 0 first handles a one-entry list, where row 0 is also the last. For
        // example, with size 3, row 0 hides the top line, row 1 shows both lines and row 2 hides
        // the bottom line; with size 1, both lines are hidden. INVISIBLE keeps the space the line
        // takes, unlike GONE.
        if (position == 0) {
            holder.line_top_vertical.setVisibility(View.INVISIBLE);
            holder.line_bottom_vertical.setVisibility(been.size() == 1 ? View.INVISIBLE : View.VISIBLE);
        } else if (position == been.size() - 1) {
            holder.line_top_vertical.setVisibility(View.VISIBLE);
            holder.line_bottom_vertical.setVisibility(View.INVISIBLE);
        } else {
            holder.line_top_vertical.setVisibility(View.VISIBLE);
            holder.line_bottom_vertical.setVisibility(View.VISIBLE);
        }
        holder.tv_title.setText(been.get(position).getAction_note());
        // The log time is turned into display text by NumFormatUtils.formatTime.
        holder.tv_time.setText(NumFormatUtils.formatTime(been.get(position).getLog_time()));

        // The index is captured at bind time and is not refreshed unless the adapter rebinds the
        // row.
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

    class Holder extends BaseRvHolder{
        ImageView img = $(R.id.img);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_time = $(R.id.tv_time);
        View line_top_vertical = $(R.id.line_top_vertical);
        View line_bottom_vertical = $(R.id.line_bottom_vertical);

        public Holder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Stays null until setOnItemClickListener is called; taps before that do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface  OnItemClickListener{
        void onItemClick(int position);
    }
}
