/*
 * Shows the pay method, the order serial number and the list of order actions, all taken from an
 * OrderLogDetailBean passed in the "data" extra.
 */
package com.dravalia.tea.ui.order;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.OrderProgressAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.OrderLogDetailBean;

import java.util.ArrayList;
import java.util.List;

public class OrderProgressActivity extends BaseActivity {
    private OrderLogDetailBean orderLogDetailBean;
    private List<OrderLogDetailBean.DataBean.OrderActionListBean> actionListBeen;
    private OrderProgressAdapter progressAdapter;

    private RecyclerView rv_progress;
    private TextView tv_pay_type;
    private TextView tv_order_code;

    @Override
    protected void initValue() {
        // The extra, its data and its action list must all be non-null; initValue dereferences
        // each without checks.
        orderLogDetailBean = (OrderLogDetailBean) getIntent().getSerializableExtra("data");
        actionListBeen = new ArrayList<>();
        // The actions are copied into a new list for the adapter, kept in the order the server
        // sent them.
        actionListBeen.addAll(orderLogDetailBean.getData().getOrderActionList());
        progressAdapter = new OrderProgressAdapter(mContext, actionListBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.progress_detail));
        rv_progress = $(R.id.rv_progress);
        tv_pay_type = $(R.id.tv_pay_type);
        tv_order_code = $(R.id.tv_order_code);
        setData();
        addListener();
    }
    private void setData(){
        // pay_status 1 shows the server's pay name; any other value shows the fixed unpaid text.
        if (orderLogDetailBean.getData().getOrder_info().getPay_status()==1){
            tv_pay_type.setText(orderLogDetailBean.getData().getOrder_info().getPay_name());
        }else {
            tv_pay_type.setText("未支付");
        }
        tv_order_code.setText(orderLogDetailBean.getData().getOrder_info().getOrder_sn());
        rv_progress.setLayoutManager(new LinearLayoutManager(mContext));
        rv_progress.setAdapter(progressAdapter);
    }

    private void addListener() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_progress;
    }
}
