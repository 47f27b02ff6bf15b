/*
 * Shows one paged list of the user's orders for a given type inside a pull-to-refresh layout, and
 * sends each row action to a detail screen, a pay or review screen, or a cancel or confirm
 * request. getList is the single loader. Pull-to-refresh, load-more, a search for this tab's index
 * and any order state change all reset or advance pageNum and then call it. Its success callback
 * rebuilds orderBeen, the list the adapter was built with. Cancel and confirm post
 * OnOrderStateChangeEvent on success, which reloads every registered instance from page one.
 */
package com.dravalia.tea.ui.order;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.OrderLogAdapter;
import com.dravalia.tea.base.BaseFragment;
import com.dravalia.tea.bean.AfterOrderResultBean;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.bean.OrderBean;
import com.dravalia.tea.bean.OrderListBean;
import com.dravalia.tea.event.OnOrderStateChangeEvent;
import com.dravalia.tea.event.OnSearchOrderEvent;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderLogFragment extends BaseFragment {
    /**
     * Order category sent as the type parameter of every list request; it is read from the
     * arguments, so it survives fragment re-creation.
     */
    private String type;
    /**
     * Taken from the arguments in initValue. Search events whose index does not match
     * thisIndex are ignored.
     */
    private int thisIndex=-1;

    /**
     * Row positions from the adapter callbacks index straight into this list; getList changes it
     * in place with clear and addAll.
     */
    private List<OrderListBean> orderBeen;
    private OrderLogAdapter orderLogAdapter;

    private SmartRefreshLayout srl_list;
    private RecyclerView rv_order;
    private final int TO_PAY = 0x1001;
    private final int TO_ASSESS = 0x1002;

    /**
     * pageNum is 1-based and is moved before the request is sent, so the callbacks see the page
     * that was asked for. keywords stays set after a search, so later refreshes and state-change
     * reloads keep filtering by it.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private boolean hasMore = true;
    private String keywords = "";


    /**
     * The system re-creates the fragment with this constructor; type and index come back from the
     * arguments.
     */
    public OrderLogFragment() {
    }

    /**
     * Puts the values only into the arguments bundle; the fields are filled later, in initValue.
     */
    public OrderLogFragment(String type,int thisIndex) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("index", thisIndex);
        setArguments(args);
    }

    @Override
    protected void initValue() {
        // If "index" is absent, getInt falls back to 0, which then decides which search events
        // this tab accepts.
        type = getArguments().getString("type");
        thisIndex = getArguments().getInt("index");
        orderBeen = new ArrayList<>();
        orderLogAdapter = new OrderLogAdapter(mContext, orderBeen);

    }

    @Override
    protected void initView() {
        // Both views are bound before setData and addListener use them, and the first page is
        // fetched at once.
        srl_list = $(R.id.srl_list);
        rv_order = $(R.id.rv_order);
        setData();
        addListener();
        getList();
    }

    private void setData() {
        rv_order.setLayoutManager(new LinearLayoutManager(mContext));
        rv_order.setAdapter(orderLogAdapter);
    }

    private void addListener() {
        srl_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no more pages, the footer spinner is closed after 500 ms and no request is
                // made.
                if (hasMore) {
                    pageNum++;
                    getList();
                } else {
                    srl_list.finishLoadMore(500);
                }
            }
        });
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1; the old rows are cleared only when that page's
                // response arrives.
                pageNum = 1;
                getList();
            }
        });

        orderLogAdapter.setOnItemOptionListener(new OrderLogAdapter.OnItemOptionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, OrderLogDetailActivity.class);
                intent.putExtra("order_id",orderBeen.get(position).getOrder_id());
                startActivity(intent);
            }

            @Override
            public void onCancel(final int position) {
                //取消订单-------------------------RemainDialog
                RemainDialog dialog = new RemainDialog(mContext, getString(R.string.delete_order_remain));
                dialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        // A row with pay_status 1 is not cancelled; for any other status,
                        // confirming sends the unpaid-order cancel request.
                        if (orderBeen.get(position).getPay_status() != 1) {
                            cancelNopayOrder(orderBeen.get(position).getOrder_id());
                        }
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

            @Override
            public void onToAssess(int position) {
                Intent intent = new Intent(mContext, ToAssessActivity.class);
                // The cast to Serializable throws at runtime unless OrderListBean implements it.
                intent.putExtra("data", (Serializable) orderBeen.get(position));
                startActivityForResult(intent, TO_ASSESS);
            }

            @Override
            public void onAfterSale(int position) {
            }

            @Override
            public void onToPay(int position) {
                //支付---------------------Intent OrderPayActivity
                AfterOrderResultBean.DataBean dataBean=new AfterOrderResultBean.DataBean();
                dataBean.setOrder_id(orderBeen.get(position).getOrder_id());
                dataBean.setOrder_amount(orderBeen.get(position).getOrder_amount());
                dataBean.setOrder_sn(orderBeen.get(position).getOrder_sn());
                Intent intent = new Intent(mContext, OrderPayActivity.class);
                intent.putExtra("data", dataBean);
                startActivityForResult(intent,TO_PAY);
            }

            @Override
            public void onReceive(int position) {
                confirmOrder(orderBeen.get(position).getOrder_id());
            }

            @Override
            public void onGoodsItemClick(int position, int goodsPosition) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("goods_id",orderBeen.get(position).getGoods_list().get(goodsPosition).getGoods_id());
                startActivity(intent);
            }

            @Override
            public void onToLogistics(int position) {
                Intent intent=new Intent(mContext,LogisticsActivity.class);
                intent.putExtra("order_id",orderBeen.get(position).getOrder_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取列表数据
     */
    private void getList() {
        // Every call shows the load dialog; both callbacks dismiss it and stop the refresh and
        // load-more animations.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getOrderList)
                .addParam("type", type)
                .addParam("keywords", keywords)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishRefresh();
                        srl_list.finishLoadMore();
                        LogUtils.e(TAG, "getOrderList-body：" + response.body());

                        // Clearing happens before the result is checked, so a failed page-1
                        // response still empties the list; onError leaves it untouched.
                        if (pageNum==1){
                            orderBeen.clear();
                        }
                        OrderBean bean = new Gson().fromJson(response.body(), OrderBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            // Compares the server total with the rows covered so far: with total
                            // 25 and pageSize 10, page 2 gives 25 > 20 (more pages), and page 3
                            // gives 25 > 30, false (last page).
                            if (bean.getData() != null && bean.getData().getTotal() > pageNum * pageSize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            if (bean.getData()!=null&&bean.getData().getOrderList()!=null){
                                orderBeen.addAll(bean.getData().getOrderList());
                            }

                        } else {
                            // A failed page is asked for again by the next load-more.
                            if (pageNum > 1) pageNum--;
                            showToast(bean.getMsg());
                        }
                        // Runs on both success and server failure, so the cleared or extended list
                        // is redrawn either way.
                        orderLogAdapter.notifyDataSetChanged();
                        LoadDialog.dismissLoad();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishRefresh();
                        srl_list.finishLoadMore();
                        LoadDialog.dismissLoad();
                        // Undoes the advance made by onLoadMore so the same page is fetched again;
                        // page 1 is never decremented.
                        if (pageNum > 1) pageNum--;
                        LogUtils.e(TAG, "onError");
                    }
                });
    }


    /**
     * 确认收货
     */
    private void confirmOrder(int order_id) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.confirmOrder)
                .addParam("order_id",order_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "confirmOrder-body：" + response.body());
                        GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        // On success the posted event makes every registered list, this one
                        // included, reload from page 1, so the row's new state comes from the
                        // server rather than from a local edit.
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            showToast(R.string.operate_success);
                            //通知列表更新状态
                            EventBus.getDefault().post(new OnOrderStateChangeEvent());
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



    /**
     * 取消未支付订单
     */
    private void cancelNopayOrder(int order_id) {
        LoadDialog.showLoad(mContext);
        // Same flow as confirmOrder but against the cancel endpoint; the list changes only through
        // the event-driven reload.
        HttpUtils.getInsance().get(mContext, WebUrl.cancelNopayOrder)
                .addParam("order_id",order_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "cancelNopayOrder-body：" + response.body());
                        GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            showToast(R.string.operate_success);
                            //通知列表更新状态
                            EventBus.getDefault().post(new OnOrderStateChangeEvent());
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

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_log;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Paired with the unregister in onDestroy; the two @Subscribe methods receive events only
        // while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onOrderStateChange(OnOrderStateChangeEvent event) {
        LogUtils.e(TAG,"onOrderStateChange");
        // Any order state change, whether from this tab, another tab or the pay screen, reloads
        // page 1 with the current type and keywords.
        pageNum=1;
        getList();
    }


    @Subscribe
    public void onOrderSearch(OnSearchOrderEvent event){
        LogUtils.e(TAG,"onOrderSearch");
        // Every tab receives each search; only the tab whose index matches takes the new key and
        // reloads.
        if (event.index==thisIndex){
            pageNum=1;
            keywords=event.key;
            getList();
        }
    }
}
