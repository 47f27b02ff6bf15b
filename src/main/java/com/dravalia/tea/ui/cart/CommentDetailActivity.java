/*
 * Displays one stored review passed in as a serializable "data" extra: avatar, a combined star
 * value, the user name, the formatted time, the text and, when present, a four-column grid of
 * images. initValue must run before initView, because setData reads the bean that initValue sets.
 * Tapping a grid image opens ImgScanActivity with the review, its image list and the tapped
 * position.
 */
package com.dravalia.tea.ui.cart;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.CommentImgAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AssessBean;
import com.dravalia.tea.ui.home.ImgScanActivity;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.widget.StarIndicator;

import java.util.ArrayList;

public class CommentDetailActivity extends BaseActivity{
    private ImageView img_header;
    private RecyclerView rv_goods_cut;
    private StarIndicator si_star;
    private TextView tv_comment_name,tv_time,tv_comment_content;

    private AssessBean.DataBean.CommentListBean dataBean;

    @Override
    protected void initValue() {
        // The cast expects the caller to put a CommentListBean under "data"; any other type makes
        // it throw.
        dataBean = (AssessBean.DataBean.CommentListBean) getIntent().getSerializableExtra("data");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.assess_detail_txt));
        img_header = $(R.id.img_header);
        si_star = $(R.id.si_star);
        tv_comment_name = $(R.id.tv_comment_name);
        tv_time = $(R.id.tv_time);
        tv_comment_content = $(R.id.tv_comment_content);
        rv_goods_cut = $(R.id.rv_goods_cut);
        setData();
        addListener();
    }

    private void setData() {
        ImgLoadUtils.loadHeader(mContext,dataBean.getHead_pic(),img_header);
        // The single star count shown comes from NumFormatUtils.formatRank, which combines the
        // delivery, goods and service ranks.
        si_star.setChoseNumber(NumFormatUtils.formatRank(dataBean.getDeliver_rank(),dataBean.getGoods_rank(),dataBean.getService_rank()));
        tv_comment_name.setText(dataBean.getUsername());
        tv_time.setText(NumFormatUtils.formatTime(dataBean.getAdd_time()));
        tv_comment_content.setText(dataBean.getContent());
        // The grid's layout manager and adapter are set only when the review has images; otherwise
        // the RecyclerView stays empty.
        if(dataBean.getImg()!=null && dataBean.getImg().size()>0) {
            rv_goods_cut.setLayoutManager(new GridLayoutManager(mContext, 4));
            final CommentImgAdapter adapter = new CommentImgAdapter(mContext, dataBean.getImg());
            rv_goods_cut.setAdapter(adapter);

            adapter.setOnItemClickListener(new CommentImgAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(mContext, ImgScanActivity.class);
                    intent.putExtra("data",dataBean);
                    intent.putExtra("isFromAssess",true);
                    // putExtra needs a Serializable list, hence the cast to ArrayList; it throws
                    // if the bean holds a different List type.
                    intent.putExtra("imgs", (ArrayList) dataBean.getImg());
                    // The index is sent one-based, so tapping the first image sends 1.
                    intent.putExtra("index",position + 1);
                    startActivity(intent);
                }
            });

        }
    }

    private void addListener() {
    }
}
