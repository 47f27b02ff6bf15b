/*
 * Shows each string of the list as a picture in a comment_img_item cell, loaded with
 * ImgLoadUtils.loadAssessImg. The position of a tapped picture goes to an optional listener.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.util.ImgLoadUtils;

import java.util.List;

/**
 * 评价图片
 */
public class CommentImgAdapter extends RecyclerView.Adapter<CommentImgAdapter.Holder> {
    private Context context;
    /**
     * Each entry is passed unchanged to loadAssessImg as the picture source. The list is held by
     * reference, so its current size is the cell count.
     */
    private List<String> been;
    private OnItemClickListener onItemClickListener;

    public CommentImgAdapter(Context context, List<String> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.comment_img_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        ImgLoadUtils.loadAssessImg(context, been.get(position), holder.img);
        // The listener sits on the image view, not on itemView, so only taps on the picture itself
        // are reported.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored instead of throwing.
                if (null != onItemClickListener) {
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
        ImageView img = $(R.id.img);

        public Holder(@NonNull View view) {
            super(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * position is the index into the string list, so the caller can read the tapped picture from
     * the same list it passed in.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
