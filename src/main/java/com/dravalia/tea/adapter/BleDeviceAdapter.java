/*
 * Lists scanned BLE devices by name in a RecyclerView and reports a tapped row's device to one
 * optional listener. The adapter keeps the caller's list rather than a copy, so the row count and
 * the bound devices follow whatever changes the caller makes to that list before notifying.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseHolder;

import java.util.List;

public class BleDeviceAdapter extends RecyclerView.Adapter<BleDeviceAdapter.Holder> {

    private Context mContext;
    protected List<BleDevice> bleDeviceList;

    private OnItemClickListener onItemClickListener;

    public BleDeviceAdapter(Context context, List<BleDevice> deviceList) {
        this.mContext = context;
        this.bleDeviceList = deviceList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_scan_ble_device, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BleDevice bleDevice = bleDeviceList.get(position);
        holder.tv_bt_name.setText(bleDevice.getName());
        // The click listener is replaced on each bind and captures the device bound here, so a
        // recycled row always reports its current device. With no listener set, the tap is
        // ignored.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(bleDevice);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return bleDeviceList.size();
    }

    class Holder extends BaseHolder {

        /**
         * These initializers run after super(itemView) returns, so they run once per holder, after
         * the base constructor has received the item view.
         */
        public TextView tv_bt_name = $(R.id.tv_bt_name);
        public LinearLayout ll_item = $(R.id.ll_item);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(BleDevice bleDevice);
    }
}
