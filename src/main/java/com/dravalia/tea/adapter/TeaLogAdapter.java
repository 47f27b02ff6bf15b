/*
 * Lists tea brewing log entries in a RecyclerView, one row per TeaLogBean, showing the brand name,
 * the brewing time text and the brewing mode text. It holds the caller's list by reference and has
 * no click handling. The holder finds its three text views through BaseHolder's $ lookup on the
 * item view.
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
import com.dravalia.tea.base.BaseHolder;
import com.dravalia.tea.bean.TeaLogListBean;

import java.util.List;

public class TeaLogAdapter extends RecyclerView.Adapter<TeaLogAdapter.Holder> {

    /**
     * Protected so subclasses can read or swap the list. Whoever changes it must notify the
     * adapter, because the count and binds read it directly.
     */
    protected List<TeaLogListBean.DataBean.TeaLogBean> teaLogBeanList;
    private Context context;

    public TeaLogAdapter(Context context, List<TeaLogListBean.DataBean.TeaLogBean> teaLogBeanList) {
        this.context = context;
        this.teaLogBeanList = teaLogBeanList;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_tea_log, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Fetched once per bind and reused for all three text fields.
        TeaLogListBean.DataBean.TeaLogBean teaLogBean = teaLogBeanList.get(position);
        holder.tv_device_tea_brand_name.setText(teaLogBean.getBrandname());
        holder.tv_device_tea_time.setText(teaLogBean.getTeaTimeText());//泡茶时间
        holder.tv_device_tea_model_text.setText(teaLogBean.getTea_model_text());//泡茶模式
    }

    @Override
    public int getItemCount() {
        return teaLogBeanList.size();
    }


    /**
     * Static, so each holder keeps no reference to the adapter instance.
     */
    static class Holder extends BaseHolder {
        /**
         * These initializers run after super(itemView) has set itemView, and that is what lets $
         * find the views at this point.
         */
        public TextView tv_device_tea_brand_name = $(R.id.tv_device_tea_brand_name);//茶名
        public TextView tv_device_tea_time = $(R.id.tv_device_tea_time);//泡茶时间
        public TextView tv_device_tea_model_text = $(R.id.tv_device_tea_model_text);//泡茶模式

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
