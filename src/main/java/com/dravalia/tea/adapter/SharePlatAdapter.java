/*
 * Shows a list of share targets in a RecyclerView, one row per ShareItemBean with its name and an
 * icon loaded by resource id through ImgLoadUtils. The caller passes the list at construction and
 * may register a click listener. A tap on a row reports that row's position, and the caller maps
 * it back onto its own list.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.ShareItemBean;
import com.dravalia.tea.util.ImgLoadUtils;

import java.util.List;

public class SharePlatAdapter extends RecyclerView.Adapter<SharePlatAdapter.Holder> {
    private Context context;
    /**
     * Stored by reference, so getItemCount and each bind read the caller's list live; after
     * changing it the caller must call a notify method.
     */
    private List<ShareItemBean> been;
    private SharePlatAdapter.OnItemClickListener onItemClickListene;

    public SharePlatAdapter(Context context, List<ShareItemBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public SharePlatAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_plat, parent, false);
        return new SharePlatAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(SharePlatAdapter.Holder holder, final int position) {
        holder.tv_name.setText(been.get(position).getName());
        // getrId gives a resource id, not a URL, and ImgLoadUtils.loadRes loads that resource into
        // the row's image view.
        ImgLoadUtils.loadRes(context, been.get(position).getrId(), holder.img);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set do nothing. The listener is read on each click, so
                // setting it after binding still takes effect.
                if (null != onItemClickListene) {
                    onItemClickListene.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends BaseRvHolder {
        /**
         * Field initializers run after super(view) has finished, so the $ lookups here can find
         * views in the inflated row.
         */
        ImageView img = $(R.id.img);
        TextView tv_name = $(R.id.tv_name);

        public Holder(View view) {
            super(view);
        }
    }

    public void setOnItemClickListene(OnItemClickListener onItemClickListene) {
        this.onItemClickListene = onItemClickListene;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
