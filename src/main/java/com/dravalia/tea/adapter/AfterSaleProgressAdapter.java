/*
 * Lists after-sale service requests. Each row shows the request number, status name, goods name,
 * status description and creation time from one list entry. Only the row's detail button reports
 * to the optional listener, and it passes the row position for the caller to look up.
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
import com.dravalia.tea.bean.AfterSaleProgressBean;
import com.dravalia.tea.util.NumFormatUtils;

import java.util.List;

public class AfterSaleProgressAdapter extends RecyclerView.Adapter<AfterSaleProgressAdapter.Holder> {
    private Context context;
    private OnItemClickListener onItemClickListener;

    private List<AfterSaleProgressBean.DataBean.ReturnListBean> been;

    public AfterSaleProgressAdapter(Context context, List<AfterSaleProgressBean.DataBean.ReturnListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder  onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.after_sale_progress_item, parent, false);
        return new Holder(view);

    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Adds a fixed label before the request number. The other fields are shown as the server
        // gave them.
        holder.tv_service_no.setText("服务单号:"+been.get(position).getReturn_sn());
        holder.tv_service_name.setText(been.get(position).getStatus_str());
        holder.tv_service_title.setText(been.get(position).getGoods_name());
        holder.tv_service_content.setText(been.get(position).getStatus_desc());
        // Formats the creation time with NumFormatUtils.formatTime, the same formatter used by the
        // other lists here.
        holder.tv_service_date.setText(NumFormatUtils.formatTime(been.get(position).getAddtime()));
        // Only the detail button has a handler. A tap elsewhere on the row does nothing.
        holder.tv_to_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onToDetail(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends BaseRvHolder {
        TextView tv_service_no=$(R.id.tv_service_no);
        TextView tv_service_name=$(R.id.tv_service_name);
        TextView tv_service_title=$(R.id.tv_service_title);
        TextView tv_service_content=$(R.id.tv_service_content);
        TextView tv_service_date=$(R.id.tv_service_date);
        TextView tv_to_detail=$(R.id.tv_to_detail);

        public Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);

        void onToDetail(int position);
    }

    /**
     * With no listener set, detail taps are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }


}
