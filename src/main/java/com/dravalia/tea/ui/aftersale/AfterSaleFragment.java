/*
 * Lists orders whose goods can still be returned and starts the return request screen for a chosen
 * goods item. Rows are fetched from the server page by page into a RecyclerView. Pull-to-refresh
 * resets to page one, and load-more moves to the next page while the last page was full. Both go
 * through getList, which clears the shared list on page one and appends to it otherwise. The list
 * also reloads from page one when the request screen returns RESULT_OK or when an
 * OnAfterSaleApplyEvent arrives on EventBus.
 */
package com.dravalia.tea.ui.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.AfterSaleAdapter;
import com.dravalia.tea.base.BaseFragment;
import com.dravalia.tea.bean.AfterSaleBean;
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
 * 申请售后
 */
public class AfterSaleFragment extends BaseFragment {

    private SmartRefreshLayout srl_list;
    private TextView tv_phone;
    private RecyclerView rv_list;
    private AfterSaleAdapter afterSaleAdapter;
    /**
     * Backing list shared with afterSaleAdapter by reference. getList changes it in place and then
     * notifies the adapter, so it must not be swapped for a new list.
     */
    private List<AfterSaleBean.DataBean.OrderListBean> afterSaleBeen;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_after_sale;
    }

    @Override
    protected void initValue() {
        // Created here so the adapter already exists when setData attaches it and addListener
        // registers its click listener.
        afterSaleBeen=new ArrayList<>();
        afterSaleAdapter=new AfterSaleAdapter(mContext,afterSaleBeen);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initView() {
        srl_list=$(R.id.srl_list);
        tv_phone=$(R.id.tv_phone);
        rv_list=$(R.id.rv_list);

        // Order matters: the adapter is attached and the listeners are set before the first page
        // request, whose callbacks update the adapter and finish the refresh layout.
        setData();
        addListener();
        getList();
    }

    private void setData(){
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(afterSaleAdapter);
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
                // hasMore comes from the last successful page. When it is false, no request is
                // made and the load-more spinner is closed after 500 ms.
                if(hasMore){
                    pageNum++;
                    getList();
                }else{
                    srl_list.finishLoadMore(500);
                }

            }
        });
        afterSaleAdapter.setOnItemClickListener(new AfterSaleAdapter.OnItemClickListener() {
            @Override
            public void onToApplyAfterSale(int orderPosition, int goodsPosition) {
                Intent intent=new Intent(mContext, AfterSaleApplyActivity.class);
                // orderPosition picks the order in afterSaleBeen and goodsPosition picks the goods
                // item inside that order. That goods bean is passed under the key "data".
                intent.putExtra("data",afterSaleBeen.get(orderPosition).getGoods_list().get(goodsPosition));
                startActivityForResult(intent,TO_AFTER_SALE);
            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemChildClick(int parentPosition, int childPosition) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for the TO_AFTER_SALE request reloads the list. A canceled request
        // screen leaves the list as it is.
        if(requestCode==TO_AFTER_SALE&&Activity.RESULT_OK==resultCode){
           pageNum=1;
           getList();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Registered here and unregistered in onDestroy, so onApplySuc receives events for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    /**
     * Reloads from page one whenever OnAfterSaleApplyEvent is posted, for example after a return's
     * delivery info is submitted on the progress detail screen.
     */
    @Subscribe
    public void onApplySuc(OnAfterSaleApplyEvent event){
        pageNum=1;
        getList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Request code for the return request screen, matched in onActivityResult.
     */
    private final int TO_AFTER_SALE=0x1001;
    private int pageNum=1;
    private int pageSize=10;
    private boolean hasMore=true;
    /**
     * Each call shows the load dialog and requests page pageNum of size pageSize with an empty
     * keyword. Every callback closes both refresh states and the dialog.
     */
    private void getList(){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getCanReturnGoodsList)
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
                        // is checked; if that page fails, the list stays empty.
                        if(pageNum==1){
                            afterSaleBeen.clear();
                        }
                        AfterSaleBean afterSaleBean= new Gson().fromJson(response.body(),AfterSaleBean.class);
                        if(WebUrl.SUCCESS==afterSaleBean.getResult()&&afterSaleBean.getData()!=null){
                            if(afterSaleBean.getData()!=null&&afterSaleBean.getData().getOrder_list()!=null){
                                // With pageSize 10, a full page of 10 sets hasMore, so the next
                                // load-more asks for the following page; a page of 4 clears it. A
                                // null order_list leaves hasMore unchanged.
                                if(afterSaleBean.getData().getOrder_list().size()>=pageSize){
                                    hasMore=true;
                                }else{
                                    hasMore=false;
                                }
                                afterSaleBeen.addAll(afterSaleBean.getData().getOrder_list());
                            }
                        }else{
                            // A failed page is asked for again by the next load-more.
                            if(pageNum>1) pageNum--;
                            showToast(afterSaleBean.getMsg());
                        }
                        afterSaleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishRefresh();
                        srl_list.finishLoadMore();
                        LoadDialog.dismissLoad();
                        // Network errors roll back the load-more page number in the same way as a
                        // failed result.
                        if(pageNum>1) pageNum--;
                        LogUtils.e(TAG,"onError");
                    }
                });
    }
}
