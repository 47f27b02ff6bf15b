/*
 * Lists the user's collected goods page by page and lets them cancel several at once. getCollect
 * fetches one page using pageNum and pageSize, and its callback either replaces the list (page 1)
 * or appends to it while updating hasMore; pull-to-refresh and load-more only change pageNum
 * before calling it. The title's right-hand button joins the checked items' collect ids and, after
 * a confirm dialog, cancelCollect sends them and reloads from page 1. dataBeen is shared by the
 * adapter, the click handlers and both callbacks, so it is changed in place and the adapter is
 * notified afterwards.
 */
package com.dravalia.tea.ui.my;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.CollectionAdapter;
import com.dravalia.tea.adapter.PreferAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.CollectionBean;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.bean.ProductBean;
import com.dravalia.tea.ui.home.ProductDetailActivity;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.RemainDialog;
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

/**
 * 我的收藏
 */
public class CollectionActivity extends BaseActivity {

    private RecyclerView rv_collections;
    private RecyclerView rv_recommend;
    private SmartRefreshLayout srl_list;

    /**
     * hasMore and pageNum drive paging. Refresh resets pageNum to 1, and load-more increments it
     * only while hasMore is true; a failed page takes it back.
     */
    private boolean hasMore = true;
    private int pageNum = 1;
    /**
     * Page size sent to the server and also the threshold for hasMore: a page with at least this
     * many items means another page may follow.
     */
    private int pageSize = 10;
    private CollectionAdapter collectionAdapter;
    private PreferAdapter preferAdapter;
    /**
     * Backing list handed to collectionAdapter in initValue; it is cleared and filled in place,
     * never reassigned, so the adapter keeps pointing at the same list.
     */
    private List<CollectionBean.DataBean.CollectListBean> dataBeen;
    private List<ProductBean.DataBean.GoodsListBean> preferBeen;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initValue() {
        setStatusBarDarkMode();
        dataBeen = new ArrayList<>();
        preferBeen = new ArrayList<>();

        // Adapters are built here because initView's setData attaches them, so initValue must run
        // before initView.
        collectionAdapter = new CollectionAdapter(this, dataBeen);
        preferAdapter = new PreferAdapter(this, preferBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.collection));
        srl_list = findViewById(R.id.srl_list);
        rv_collections = findViewById(R.id.rv_collections);
        rv_recommend = findViewById(R.id.rv_recommend);

        // Order matters: the RecyclerViews get their adapters and the refresh listeners are set
        // before the first page is requested.
        setData();
        addListener();
        getCollect();
    }

    /**
     * Overridden so the base title setup also turns the right-hand title text into a delete button
     * that works on the checked items.
     */
    @Override
    protected void initTitle(String title) {
        super.initTitle(title);
        tv_title_right.setText(R.string.delete);
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拼接选中项的收藏id，以逗号分隔
                String ids = "";
                // Checked items are joined in list order; for example checked collect ids 3 and 7
                // give "3,7", and a single checked id 5 gives "5".
                for (int i = 0; i < dataBeen.size(); i++) {
                    if (dataBeen.get(i).isCheck()) {
                        if (ids.equals("")) {
                            ids += dataBeen.get(i).getCollect_id();
                        } else {
                            ids += "," + dataBeen.get(i).getCollect_id();
                        }
                    }
                }

                // Nothing checked leaves ids empty, so neither the dialog nor a request is made.
                if (ids.equals("")) {
                    showToast("至少选择一个商品");
                    return;
                }

                // Copied to a new local because the anonymous listener can only capture a variable
                // that is never reassigned, and ids is built up with +=.
                String finalIds = ids;
                RemainDialog dialog = new RemainDialog(mContext, "确实取消收藏");
                dialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        cancelCollect(finalIds);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialog.show();
            }
        });
    }

    private void setData() {
        rv_collections.setLayoutManager(new LinearLayoutManager(this));
        rv_collections.setAdapter(collectionAdapter);

        rv_recommend.setLayoutManager(new GridLayoutManager(this, 2));
        rv_recommend.setAdapter(preferAdapter);
    }

    private void addListener() {
        srl_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When the last page came back short, load-more just stops its footer; pageNum
                // stays put, and a later refresh starts again from 1.
                if (hasMore) {
                    pageNum++;
                    getCollect();
                } else {
                    // The argument is a delay in milliseconds before the footer finishes, so the
                    // load-more animation does not vanish at once.
                    srl_list.finishLoadMore(500);
                }
            }
        });

        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // hasMore is not reset here; it is set again from the size of the page-1 response.
                pageNum = 1;
                getCollect();
            }
        });

        collectionAdapter.setOnItemClickListener(new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // position indexes dataBeen directly, which holds because the adapter was built on
                // this same list.
                intent.putExtra("goods_id", dataBeen.get(position).getGoods_id());
                startActivity(intent);
            }

            @Override
            public void onCheckChange(int position) {
                // The check flag lives on the bean, so it survives rebinding and is what the
                // delete button reads; only the changed row is redrawn.
                dataBeen.get(position).setCheck(!dataBeen.get(position).isCheck());
                collectionAdapter.notifyItemChanged(position);
            }
        });
    }

    // 获取收藏列表
    private void getCollect() {
        // Shows the loading dialog and sends the current pageNum and pageSize; both callbacks
        // dismiss it and end any refresh or load-more in progress.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getCollectList)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "getPriceList-body：" + response.body());
                        LoadDialog.dismissLoad();
                        srl_list.finishLoadMore();
                        srl_list.finishRefresh();

                        Gson gson = new Gson();
                        // Page 1 replaces the list, so a refresh and the reload after a cancel
                        // don't duplicate items; later pages append.
                        if (pageNum == 1) {
                            dataBeen.clear();
                        }
                        CollectionBean bean = gson.fromJson(response.body(), CollectionBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            if (bean.getData() != null && bean.getData().getCollectList() != null) {
                                // With pageSize 10, a page of 10 items leaves hasMore true and the
                                // next load-more asks for pageNum + 1; a page of 7 items sets it
                                // false.
                                if (bean.getData().getCollectList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                dataBeen.addAll(bean.getData().getCollectList());
                            }
                        } else {
                            // A failed page is asked for again by the next load-more.
                            if (pageNum > 1) pageNum--;
                            showToast(bean.getMsg());
                        }
                        // Runs on success and on a server error alike, so a cleared page-1 list is
                        // redrawn even when the server reports a failure.
                        collectionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishLoadMore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        // A network error on page 3 sets pageNum back to 2, so the next load-more
                        // asks for page 3 again; page 1 is never lowered.
                        if (pageNum > 1) pageNum--;
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    // 取消收藏
    private void cancelCollect(String ids) {
        // ids is the comma-separated string built by the delete button and is sent as a single
        // collect_id parameter.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.cancelCollect)
                .addParam("collect_id", ids)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "concelCollect-body：" + response.body());
                        Gson gson = new Gson();
                        LoadDialog.dismissLoad();
                        GeneralResultBean bean = gson.fromJson(response.body(), GeneralResultBean.class);

                        if (WebUrl.SUCCESS == bean.getResult()) {
                            // After a successful cancel, the list is fetched again from page 1
                            // instead of being edited locally.
                            pageNum = 1;
                            getCollect();
                            showToast(R.string.cancel_collection_success);
                        } else {
                            showToast(bean.getMsg());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

}
