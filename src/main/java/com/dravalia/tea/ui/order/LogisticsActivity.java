/*
 * Shows shipment tracking for one order. The order id arrives as the "order_id" intent extra, and
 * initView binds the views, attaches the adapter and then requests the express record from the
 * server. The callback fills in the carrier name, the tracking number and a list of tracking
 * entries. The adapter is built around the expressBeen list, so the response is added to that same
 * list in place and the adapter is then notified.
 */
package com.dravalia.tea.ui.order;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.LogisticsAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.LogisticsBean;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class LogisticsActivity extends BaseActivity {

    private RecyclerView rv_list;
    private LogisticsAdapter logisticsAdapter;

    /**
     * Backing list shared by reference with logisticsAdapter; entries must be added to this same
     * instance for the adapter to see them.
     */
    private List<LogisticsBean.DataBean.ExpressInfoBean> expressBeen;
    /**
     * Defaults to 0 when the intent carries no "order_id" extra, and that 0 is still sent to the
     * server.
     */
    private int orderId = 0;
    private TextView tv_remain;
    private TextView tv_logistics_company;
    private TextView tv_logistics_code;

    @Override
    protected void initValue() {
        orderId = getIntent().getIntExtra("order_id", 0);
        expressBeen = new ArrayList<>();
        logisticsAdapter = new LogisticsAdapter(mContext, expressBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.logistics_info));
        rv_list = $(R.id.rv_list);
        tv_remain = $(R.id.tv_remain);
        tv_logistics_company = $(R.id.tv_logistics_company);
        tv_logistics_code = $(R.id.tv_logistics_code);
        // setData attaches logisticsAdapter, so the adapter has to exist before initView reaches
        // this call.
        setData();
        addListener();
        // The request is issued after setData, so the adapter is attached by the time the callback
        // fills the list.
        getList(orderId);
    }

    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(logisticsAdapter);
    }

    private void getList(int order_id) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.queryExpress)
                .addParam("order_id", order_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getList-body：" + response.body());
                        Gson gson = new Gson();
                        LogisticsBean logisticsBean = gson.fromJson(response.body(), LogisticsBean.class);
                        if (WebUrl.SUCCESS == logisticsBean.getResult()) {
                            // Carrier and tracking number are set independently of the entry list.
                            // A response with delivery info but no entries still shows both, while
                            // tv_remain is made visible.
                            if (logisticsBean.getData() != null &&
                                    logisticsBean.getData().getDeliveryInfo() != null) {
                                tv_logistics_company.setText(logisticsBean.getData().getDeliveryInfo().getShipping_name());
                                tv_logistics_code.setText(logisticsBean.getData().getDeliveryInfo().getInvoice_no());
                            }

                            // tv_remain is the empty-state view. It is hidden when at least one
                            // entry arrived, and shown when data, the list or its items are
                            // absent.
                            if (logisticsBean.getData() != null &&
                                    logisticsBean.getData().getExpressInfo() != null &&
                                    logisticsBean.getData().getExpressInfo().size() > 0) {
                                tv_remain.setVisibility(View.GONE);
                                expressBeen.addAll(logisticsBean.getData().getExpressInfo());
                            } else {
                                tv_remain.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast(logisticsBean.getMsg());
                        }
                        // Runs after both the success and the error-result branches; with nothing
                        // added it simply redraws the current list.
                        logisticsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure only closes the loading dialog and logs. No message is
                        // shown and the list stays as it was.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    private void addListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics;
    }
}
