/*
 * Shows product reviews. Each row has a star score from three ranks, the user name, time, text and
 * an optional 4-column image grid. Image taps are passed up with both the review position and the
 * image index, and row taps with the review position, to one optional listener.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseRvHolder;
import com.dravalia.tea.bean.AssessBean;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.widget.StarIndicator;

import java.util.List;

public class AssessAdapter extends RecyclerView.Adapter<AssessAdapter.Holder> {
    private Context context;

    private List<AssessBean.DataBean.CommentListBean> been ;

    public AssessAdapter(Context context, List<AssessBean.DataBean.CommentListBean> been) {
        this.context =context;
        this.been = been;
    }

    @Override
    public Holder  onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.assess_item, parent, false);
        return  new Holder(view);

    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Gives the delivery, goods and service ranks to NumFormatUtils.formatRank, and the star
        // indicator shows the returned number.
        holder.si_star.setChoseNumber(NumFormatUtils.formatRank(been.get(position).getDeliver_rank(),been.get(position).getGoods_rank(),been.get(position).getService_rank()));
        holder.tv_comment_name.setText(been.get(position).getUsername());
        holder.tv_time.setText(NumFormatUtils.formatTime(been.get(position).getAdd_time()));
        holder.tv_comment_content.setText(been.get(position).getContent());
        // The image grid is set up only when the comment has at least one image. Null and empty
        // lists clear it, so a recycled row does not keep another comment's images.
        if (been.get(position).getImg()!=null&&been.get(position).getImg().size()>0){
            // Each bind with images makes a new 4-column grid and a new image adapter for that
            // review.
            holder.rv_goods_cut.setLayoutManager(new GridLayoutManager(context,4));
            CommentImgAdapter imgAdapter = new CommentImgAdapter(context,been.get(position).getImg());
            // Pairs the outer review position with the tapped image index. For example, the second
            // image of the first review reports (0, 1).
            imgAdapter.setOnItemClickListener(new CommentImgAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int imgIndex) {
                    if (null != onItemClickListener) {
                        onItemClickListener.onChildItemClick(position, imgIndex);
                    }
                }
            });
            holder.rv_goods_cut.setAdapter(imgAdapter);
        } else {
            holder.rv_goods_cut.setAdapter(null);
        }
        // The listener is read when the tap happens, not when the row binds, so a listener set
        // after binding still gets taps.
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
        return been.size();
    }




    /**
     * Null until set, and both the row handler and the image handler check it first.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onChildItemClick(int position, int imgIndex);
    }

    class Holder extends BaseRvHolder{
        StarIndicator si_star=$(R.id.si_star);
        RecyclerView rv_goods_cut=$(R.id.rv_goods_cut);
        TextView tv_comment_name=$(R.id.tv_comment_name);
        TextView tv_time=$(R.id.tv_time);
        TextView tv_comment_content=$(R.id.tv_comment_content);
        public Holder(View itemView) {
            super(itemView);
        }
    }



}
