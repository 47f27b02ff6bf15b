/*
 * Backs a ListView-style list of sort option labels and marks the label at checkIndex as selected.
 * The first option starts out selected.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravalia.tea.R;

import java.util.List;

/**
 * 综合排序弹窗列表
 */
public class ComplexAdapter extends BaseAdapter {
    private Context context;
    private List<String> been;
    /**
     * Defaults to 0, so the first label shows as selected until setCheckIndex is called.
     */
    private int checkIndex = 0;

    public ComplexAdapter(Context context, List<String> been) {
        this.context = context;
        this.been = been;
    }

    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return been.size();
    }

    @Override
    public String getItem(int position) {
        return been.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the labels have no ids of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates item_complex only when no recycled view is handed in. Text and selected state
        // are reset on every call, so a reused row never keeps old values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_complex, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        tv_name.setText(been.get(position));
        tv_name.setSelected(position == checkIndex);
        return convertView;
    }
}
