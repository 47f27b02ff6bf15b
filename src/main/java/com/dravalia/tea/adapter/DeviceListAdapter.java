/*
 * Shows each device as an item_device_list row with its name and an online or offline label. Row
 * taps go to an optional listener, which gets the position.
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
import com.dravalia.tea.bean.DeviceBean;

import java.util.List;

/**
 * 首页设备列表：名称和在线状态
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {
    private Context context;
    private List<DeviceBean> deviceList;
    /**
     * Set after construction; while it is null, row taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public DeviceListAdapter(Context context, List<DeviceBean> deviceList) {
        this.context = context;
        this.deviceList = deviceList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Read once per bind and used for both labels.
        DeviceBean bean = deviceList.get(position);
        holder.tv_device_name.setText(bean.getDevicename());
        // Only status 1 counts as online. Any other value, including 0 or an unknown code, shows
        // the offline string. getDstatus has to return an object here, or binding throws a
        // NullPointerException.
        if (bean.getDstatus().getStatus() == 1) {
            holder.tv_device_status.setText(R.string.device_online);
        } else {
            holder.tv_device_status.setText(R.string.device_offline);
        }
        // The whole row is the tap target; the position is the one captured when the row was
        // bound.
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
        return deviceList.size();
    }

    class Holder extends BaseRvHolder {
        TextView tv_device_name = $(R.id.tv_device_name);
        TextView tv_device_status = $(R.id.tv_device_status);

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
