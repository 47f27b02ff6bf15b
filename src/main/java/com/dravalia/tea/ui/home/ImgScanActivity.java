/*
 * Full-screen image viewer: each URL from the "imgs" extra becomes a zoomable PhotoView page in a
 * ViewPager, opened at the one-based "index" extra, with a "current/total" title updated on every
 * page change. When "isFromAssess" is true, a panel under the images shows the review passed as
 * "data", with its star rating and the author with the comment text.
 */
package com.dravalia.tea.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.ProductDetailImgAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AssessBean;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.widget.StarIndicator;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 *
 */
public class ImgScanActivity extends BaseActivity {
    private LinearLayout llt_assess;
    private TextView tv_title_left;
    private TextView tv_title;
    private ViewPager vp_container;
    private TextView tv_comment;
    private List<View> views;
    private List<String> imgs;
    private ProductDetailImgAdapter imgAdapter;
    private boolean isFromAssess = false;
    /**
     * One-based position of the first image to show; defaults to 1.
     */
    private int index = 1;
    private StarIndicator si_star;
    private AssessBean.DataBean.CommentListBean dataBean;

    @Override
    protected void setStatusBarDarkMode() {

    }

    @Override
    protected void initValue() {
        // Only read when isFromAssess is true, so it must be supplied in that case.
        dataBean= (AssessBean.DataBean.CommentListBean) getIntent().getSerializableExtra("data");
        Intent intent = getIntent();
        isFromAssess = intent.getBooleanExtra("isFromAssess", false);
        index = getIntent().getIntExtra("index", 1);
        imgs = new ArrayList<>( );
        views = new ArrayList<>();
        // The "imgs" extra is required; a missing list makes addAll throw.
        imgs.addAll(getIntent().getStringArrayListExtra("imgs"));

        // All pages are built and their images loaded up front, one view per URL.
        for (int i = 0; i < imgs.size(); i++) {
            PhotoView imageView = new PhotoView(mContext);
            ImgLoadUtils.loadGoodsCover(mContext, imgs.get(i), imageView);
            views.add(imageView);
        }
        imgAdapter = new ProductDetailImgAdapter(views);
    }

    @Override
    protected void initView() {
        tv_title_left = $(R.id.tv_title_left);
        tv_title = $(R.id.tv_title);
        vp_container = $(R.id.vp_container);
        llt_assess = $(R.id.llt_assess);
        si_star = $(R.id.si_star);
        tv_comment = $(R.id.tv_comment);
        setData();
        addListener();
        // Converts the one-based index to a page position: index 3 of 5 opens page 2, and the
        // title reads "3/5".
        vp_container.setCurrentItem(index - 1);
    }

    private void setData() {
        vp_container.setAdapter(imgAdapter);
        tv_title.setText(index + "/" + imgs.size());
        if (isFromAssess) {
            llt_assess.setVisibility(View.VISIBLE);
            // formatRank combines the three ranks into the number of highlighted stars.
            si_star.setChoseNumber(NumFormatUtils.formatRank(dataBean.getDeliver_rank(), dataBean.getGoods_rank(), dataBean.getService_rank()));
            tv_comment.setText(String.format("%s：%s", dataBean.getUsername(), dataBean.getContent()));
        } else {
            llt_assess.setVisibility(View.GONE);
        }
    }

    private void addListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 of 4 images shows "1/4"; the addition is done before the string is
                // joined.
                tv_title.setText(position + 1 + "/" + imgs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_img_scan;
    }
}
