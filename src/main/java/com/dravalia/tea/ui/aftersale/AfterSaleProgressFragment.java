/*
 * Lists the user's after-sale returns page by page and opens the progress detail for a tapped
 * entry. The first call in initView, pull-to-refresh and load-more all go through getList. getList
 * keeps pageNum, hasMore and the list shared with the adapter in step. An OnAfterSaleApplyEvent on
 * EventBus, posted when a return's delivery info is submitted, reloads the list from page one.
 */
package com.dravalia.tea.ui.aftersale;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.AfterSaleProgressAdapter;
import com.dravalia.tea.base.BaseFragment;
import com.dravalia.tea.bean.AfterSaleProgressBean;
import com.dravalia.tea.event.OnAfterSaleApplyEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 售后进度
 */
public class AfterSaleProgressFragment extends BaseFragment {

    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    private AfterSaleProgressAdapter saleProgressAdapter;
    /**
     * The same list instance the adapter holds. getList clears it or appends to it, then notifies
     * the adapter.
     */
    private List<AfterSaleProgressBean.DataBean.ReturnListBean> returnListBeen;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_after_sale_progress;
    }

    @Override
    protected void initValue() {
        returnListBeen=new ArrayList<>();
        saleProgressAdapter=new AfterSaleProgressAdapter(mContext,returnListBeen);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView() {
        srl_list=$(R.id.srl_list);
        rv_list=$(R.id.rv_list);

        // The adapter and listeners are in place before the first request, whose callbacks finish
        // the refresh layout.
        setData();
        addListener();
        getList();
    }

    private void setData(){
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(saleProgressAdapter);
    }

    private void addListener(){
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum=1;
                getList();
            }
        });
        srl_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // When the last page was short, load-more makes no request and only closes the
                // spinner after 500 ms.
                if(hasMore){
                    pageNum++;
                    getList();
                }else{
                    srl_list.finishLoadMore(500);
                }

            }
        });
        saleProgressAdapter.setOnItemClickListener(new AfterSaleProgressAdapter.OnItemClickListener() {
            @Override
            public void onToDetail(int position) {
                Intent intent=new Intent(mContext, AfterSaleProgressDetailActivity.class);
                // The detail screen reads this as rec_id, with 0 if it is missing. The screen is
                // started without a result, so it asks for a reload through the event instead.
                intent.putExtra("rec_id",returnListBeen.get(position).getRec_id());
                startActivity(intent);
            }

            @Override
            public void onItemClick(int position) {

            }
        });
    }


    private int pageNum=1;
    private int pageSize=10;
    private boolean hasMore=true;
    /**
     * Requests page pageNum of size pageSize with an empty keyword. Both callbacks finish refresh
     * and load-more and close the load dialog, whatever the outcome.
     */
    private void getList(){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getReturnGoodsList)
                .addParam("keywords","")
                .addParam("pageNum",pageNum)
                .addParam("pageSize",pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishRefresh();
                        srl_list.finishLoadMore();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"getList-body："+response.body());
                        // A first-page load replaces the list, so it is cleared before the result
                        // is checked; a failed refresh therefore leaves an empty list.
                        if(pageNum==1) {
                            returnListBeen.clear();
                        }
                        AfterSaleProgressBean progressBean= new Gson().fromJson(response.body(),AfterSaleProgressBean.class);
                        if(WebUrl.SUCCESS==progressBean.getResult()&&progressBean.getData()!=null){
                            if(progressBean.getData()!=null&&progressBean.getData().getReturn_list()!=null){
                                // With pageSize 10, a page of 10 sets hasMore, so the next
                                // load-more asks for page pageNum+1; a page of 7 clears it. A null
                                // return_list keeps the previous hasMore.
                                if(progressBean.getData().getReturn_list().size()>=pageSize){
                                    hasMore=true;
                                }else{
                                    hasMore=false;
                                }
                                returnListBeen.addAll(progressBean.getData().getReturn_list());
                            }
                        }else{
                            // A failed page is asked for again by the next load-more.
                            if(pageNum>1) pageNum--;
                            showToast(progressBean.getMsg());
                        }
                        saleProgressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishRefresh();
                        srl_list.finishLoadMore();
                        LoadDialog.dismissLoad();
                        // Rolls back the load-more increment, as the failed-result branch does.
                        if(pageNum>1) pageNum--;
                        LogUtils.e(TAG,"onError");
                    }
                });
    }

    @Override
    protected void initEvent() {
        // Subscribed before the base setup runs. The matching unregister is in onDestroy, ahead of
        // the base call.
        EventBus.getDefault().register(this);
        super.initEvent();
    }
    @Subscribe
    public void onAfterSaleApply(OnAfterSaleApplyEvent event){
        LogUtils.e(TAG,"onAfterSaleApply");
        pageNum=1;
        getList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
