/*
 * Shows paged customer comments for one product, filtered by a rating tab, and opens a comment's
 * detail or an image preview on tap. The product id and total comment count come from the intent.
 * getComment sends the current page number, page size and comment_type, then either replaces the
 * list on page 1 or appends later pages. Pull-to-refresh and tab changes reset to page 1, while
 * load-more advances the page only while the last page came back full. Successful responses that
 * carry a comment list also rewrite the four tab labels with per-category counts.
 */
package com.dravalia.tea.ui.cart;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.AssessAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AssessBean;
import com.dravalia.tea.ui.home.ImgScanActivity;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AllCommentActivity extends BaseActivity {
    private RecyclerView rv_comment;
    private TextView tv_user_comment_num;
    private SmartRefreshLayout srl_list;
    private RadioGroup rg_comment_sort;

    private RadioButton rb_all;
    private RadioButton rb_good;
    private RadioButton rb_middle;
    private RadioButton rb_bad;


    //商品id
    private int goodsId;
    //评论数量
    private int commentCount =0;
    private AssessAdapter commentAdapter;
    /**
     * Shared in place with commentAdapter; adapter positions index directly into it.
     */
    private List<AssessBean.DataBean.CommentListBean> assessBeen;

    private AssessBean assessBean;
    /**
     * Set after each successful page that carries a list: true only when that page returned at
     * least pageSize items.
     */
    private boolean hasMore=true;
    /**
     * Values 1 to 4 match the all, good, middle and bad tabs in that order and are sent as
     * comment_type.
     */
    private int comment_type=1;//评价类型
    private int pageNum = 1;
    private int pageSize = 10;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_comment;
    }

    @Override
    protected void initValue() {
        goodsId = getIntent().getIntExtra("goodsId",0);
        commentCount = getIntent().getIntExtra("commentCount",0);
        assessBeen = new ArrayList<>();
        commentAdapter = new AssessAdapter(mContext,assessBeen);
    }


    @Override
    protected void initView() {
        initTitle(getString(R.string.customer_assess));
        rv_comment = $(R.id.rv_comment);
        tv_user_comment_num = $(R.id.tv_user_comment_num);
        srl_list = $(R.id.srl_list);
        rg_comment_sort = $(R.id.rg_comment_sort);
        rb_all = $(R.id.rb_all);
        rb_good = $(R.id.rb_good);
        rb_middle = $(R.id.rb_middle);
        rb_bad = $(R.id.rb_bad);
        setData();

        addListener();

        getComment();
    }

    private void setData() {
        // The header count comes from the intent and stays fixed for the life of the screen, while
        // the tab labels are updated from each response.
        tv_user_comment_num.setText(String.format(getString(R.string.customer_assess_with_num), commentCount));
        rv_comment.setLayoutManager(new LinearLayoutManager(mContext));
        rv_comment.setAdapter(commentAdapter);
    }

    private void addListener() {
        commentAdapter.setOnItemClickListener(new AssessAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //跳转到评论详情
                Intent intent = new Intent(mContext, CommentDetailActivity.class);
                intent.putExtra("data", assessBeen.get(position));
                startActivity(intent);
            }

            @Override
            public void onChildItemClick(int position, int img_index) {
                //跳转到点击图片的预览页
                Intent intent = new Intent(mContext, ImgScanActivity.class);
                intent.putExtra("data", assessBeen.get(position));
                intent.putExtra("imgs", (ArrayList<String>) assessBeen.get(position).getImg());
                intent.putExtra("isFromAssess",true);
                // The preview gets the comment's full image list plus the tapped index shifted up
                // by one, so the first image, at img_index 0, is sent as 1.
                intent.putExtra("index", img_index + 1);
                startActivity(intent);
            }
        });

        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, so the response clears the list instead of appending
                // to it.
                pageNum = 1;
                getComment();
            }
        });

        srl_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A next page is asked for only when the previous page was full; otherwise the
                // load-more indicator is closed after 500 ms without a request.
                if (hasMore) {
                    pageNum++;
                    getComment();
                } else {
                    //没有更多
                    srl_list.finishLoadMore(500);
                }
            }
        });

        rg_comment_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab sets its comment_type, and the list then restarts from page 1, so the
                // response drops the old category's rows.
                switch (checkedId){
                    case R.id.rb_all:
                        rb_all.setChecked(true);
                        comment_type = 1;
                        break;
                    case R.id.rb_good:
                        rb_good.setChecked(true);
                        comment_type = 2;
                        break;
                    case R.id.rb_middle:
                        rb_middle.setChecked(true);
                        comment_type = 3;
                        break;
                    case R.id.rb_bad:
                        rb_bad.setChecked(true);
                        comment_type = 4;
                        break;
                }

                //刷新评论列表
                pageNum = 1;
                getComment();
            }
        });
    }

    /**
     * Reads pageNum and comment_type at call time, so callers set them first; the response handler
     * chooses between replacing and appending by the value pageNum holds when the response
     * arrives.
     */
    private void getComment() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance()
                .get(mContext, WebUrl.getCommentList)
                .addParam("goods_id", goodsId)
                .addParam("pageNum", pageNum)
                .addParam("comment_type", comment_type)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getComment-body：" + response.body());

                        srl_list.finishLoadMore();
                        srl_list.finishRefresh();

                        // Page 1 replaces the list; any later page is appended to it.
                        if (pageNum == 1) {
                            assessBeen.clear();
                        }

                        Gson gson = new Gson();
                        assessBean = gson.fromJson(response.body(), AssessBean.class);
                        if (WebUrl.SUCCESS == assessBean.getResult()) {
                            if (assessBean.getData() != null && assessBean.getData().getCommentList() != null) {
                                // Statistics c0 to c3 fill the all, good, middle and bad tab
                                // labels in that order.
                                rb_all.setText("全部（"+assessBean.getData().getCommentStatistics().getC0()+"）");
                                rb_good.setText("好评（"+assessBean.getData().getCommentStatistics().getC1()+"）");
                                rb_middle.setText("中评（"+assessBean.getData().getCommentStatistics().getC2()+"）");
                                rb_bad.setText("差评（"+assessBean.getData().getCommentStatistics().getC3()+"）");

                                // A page shorter than pageSize is taken as the last one: with
                                // pageSize 10, a page of 10 keeps hasMore true and a page of 7
                                // sets it false.
                                if (assessBean.getData().getCommentList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }

                                assessBeen.addAll(assessBean.getData().getCommentList());
                            }

                        } else {
                            showToast(assessBean.getMsg());
                        }

                        // The adapter is refreshed whatever the result, so the page-1 clear shows
                        // on screen even when the server reports a failure.
                        commentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        // A failed page is asked for again by the next load-more.
                        if (pageNum > 1) pageNum--;

                        srl_list.finishLoadMore();
                        srl_list.finishRefresh();

                        LogUtils.e(TAG, "onError");
                    }
                });
    }
}
