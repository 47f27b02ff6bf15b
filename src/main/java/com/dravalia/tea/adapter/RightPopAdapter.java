/*
 * Feeds popup rows, each an icon and a title taken from a list of items, to a list-style view.
 * Inflated rows are reused: the first inflation stores a ViewHolder in the row's tag, and later
 * calls read that holder back.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalia.tea.R;
import com.dravalia.tea.bean.PopItemBean;

import java.util.List;

public class RightPopAdapter extends BaseAdapter {
    private Context context;
    private List<PopItemBean> been;

    public RightPopAdapter(Context context, List<PopItemBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public int getCount() {
        return been.size();
    }

    @Override
    public PopItemBean getItem(int position) {
        // Returns the list element itself and throws on an index outside the list.
        return been.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered, and the holder is kept in
        // its tag so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.right_pop_item, null);
            holder.img_icon = convertView.findViewById(R.id.img_icon);
            holder.tv_item = convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Icon and title are set on every call because a reused row still shows the values from
        // its previous item.
        holder.img_icon.setImageResource(been.get(position).getIconId());
        holder.tv_item.setText(been.get(position).getTitle());
        return convertView;
    }

    /**
     * Caches the two looked-up child views of one row.
     */
    class ViewHolder {
        ImageView img_icon;
        TextView tv_item;
    }
}
