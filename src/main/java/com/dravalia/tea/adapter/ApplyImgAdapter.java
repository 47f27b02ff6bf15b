/*
 * Shows the images picked for a request, up to three, plus a trailing add tile while there is
 * room. The item count and the bind check work together: the extra slot is the position equal to
 * the list size. Every tap reports its position, so the caller tells an add tap from an image tap.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.ImgBean;
import com.dravalia.tea.util.ImgLoadUtils;

import java.util.List;

public class ApplyImgAdapter extends RecyclerView.Adapter<ApplyImgAdapter.Holder> {
    private Context context;
    private OnItemClickListener onItemClickListener;

    private List<ImgBean> been ;

    public ApplyImgAdapter(Context context, List<ImgBean> been) {
        this.context =context;
        this.been = been;
    }

    @Override
    public Holder  onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.apply_img_item, parent, false);
        return  new Holder(view);

    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // the extra last slot is the "add image" button
        if (position==been.size()){
            holder.img_delete.setVisibility(View.GONE);
            holder.img.setImageResource(R.drawable.ic_add_img);
        }else{
            holder.img_delete.setVisibility(View.VISIBLE);
            ImgLoadUtils.loadAssessImg(context,been.get(position).getImgPath(),holder.img);
        }

        // The delete icon has no handler here. Only taps on the image reach the listener, so the
        // caller compares the position with the list size to choose between adding and previewing.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Adds the add slot only while fewer than 3 images exist. With 2 images the count is 3
     * (positions 0 and 1 are photos, 2 is the add tile). With 3 images the count is 3 and there is
     * no add tile, which caps the picks at three.
     */
    @Override
    public int getItemCount() {
        if (been.size()<3){
            return been.size()+1;
        }
        return been.size();
    }




    class Holder extends BaseRvHolder{

        ImageView img = $(R.id.img);
        ImageView img_delete=$(R.id.img_delete);

        public Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }


}
