/*
 * Shows the detail of one order: the order id comes from the launching intent, one request fetches
 * the order, and the response fills the latest shipping step, shop, receiver, payment, message,
 * invoice, totals and goods list. Each of the five action buttons is shown only when its server
 * flag equals 1. The parsed response is kept in a field, and every action handler reads the order
 * from it, so those handlers rely on the detail request having returned. Pay and assess open
 * screens for a result, while receive and cancel call the server directly, hide their button on
 * success and post an order-state-change event on the default EventBus.
 */
package com.dravalia.tea.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.OrderLogDetailGoodsAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AfterOrderResultBean;
import com.dravalia.tea.bean.GeneralResultBean;
import com.dravalia.tea.bean.OrderListBean;
import com.dravalia.tea.bean.OrderLogDetailBean;
import com.dravalia.tea.event.OnOrderStateChangeEvent;
import com.dravalia.tea.ui.home.ProductDetailActivity;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.util.RemainDialog;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderLogDetailActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; they
     * must stay distinct so each returning screen hides the right buttons.
     */
    private final int TO_PAY = 0x1001;
    private final int TO_ASSESS =0x1002;
    private RelativeLayout rlt_action;
    private TextView tv_state,tv_time,tv_receiver,tv_receiver_tel,tv_addr;
    private RecyclerView rv_goods;
    private TextView tv_order_no,tv_order_time,tv_pay_type,tv_pay_time,tv_msg,tv_msg_content,tv_has_invoice,tv_invoice_type, tv_invoice_header,tv_invoice_content,tv_goods_cost,tv_freight,tv_fact_pay;
    private LinearLayout llt_shop;
    private ImageView img_logo;
    private TextView tv_shop_name,tv_to_assess,tv_to_check_logistics, tv_receive,tv_operate_pay,tv_cancel;

    /**
     * The same list instance is handed to the adapter, so rows appear only after getList appends
     * to it and calls notifyDataSetChanged; item-click positions index into this list.
     */
    List<OrderListBean.GoodsListBean> orderGoodsBeen;
    private OrderLogDetailGoodsAdapter orderLogDetailGoodsAdapter;
    private int orderId;
    /**
     * Set to whatever the detail request parses, whether or not its result is a success; it stays
     * null until that response arrives.
     */
    private OrderLogDetailBean  orderLogDetailBean;
    @Override
    protected void initValue() {
        // Defaults to 0 when the extra is absent, and that 0 is sent unchanged as order_id.
        orderId = getIntent().getIntExtra("order_id",0);
        orderGoodsBeen =new ArrayList<>();
        // The adapter receives the list by reference, which is why getList can fill it with addAll
        // instead of handing over a new list.
        orderLogDetailGoodsAdapter =new OrderLogDetailGoodsAdapter(mContext,orderGoodsBeen);

    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.order_detail));
        rlt_action =$(R.id.rlt_action);
        tv_state =$(R.id.tv_state);
        tv_time =$(R.id.tv_time);
        tv_receiver =$(R.id.tv_receiver);
        tv_receiver_tel =$(R.id.tv_receiver_tel);
        tv_addr =$(R.id.tv_addr);
        rv_goods =$(R.id.rv_goods);
        tv_order_no =$(R.id.tv_order_no);
        tv_order_time =$(R.id.tv_order_time);
        tv_pay_type =$(R.id.tv_pay_type);
        tv_pay_time =$(R.id.tv_pay_time);
        tv_msg =$(R.id.tv_msg);
        tv_msg_content =$(R.id.tv_msg_content);
        tv_has_invoice =$(R.id.tv_has_invoice);
        tv_invoice_type =$(R.id.tv_invoice_type);
        tv_invoice_header =$(R.id.tv_invoice_header);
        tv_invoice_content =$(R.id.tv_invoice_content);
        tv_goods_cost =$(R.id.tv_goods_cost);
        tv_freight =$(R.id.tv_freight);
        tv_fact_pay =$(R.id.tv_fact_pay);
        llt_shop =$(R.id.llt_shop);
        img_logo =$(R.id.img_logo);
        tv_shop_name =$(R.id.tv_shop_name);
        tv_to_assess =$(R.id.tv_to_assess);
        tv_to_check_logistics =$(R.id.tv_to_check_logistics);
        tv_receive =$(R.id.tv_receive);
        tv_operate_pay =$(R.id.tv_operate_pay);
        tv_cancel =$(R.id.tv_cancel);
        // The order matters here: the adapter is attached and the listeners are set before the
        // request starts, so the response only has to fill views that already exist.
        setData();
        addListener();
        getList(orderId);
    }

    private void setData() {
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
        rv_goods.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rv_goods.setAdapter(orderLogDetailGoodsAdapter);
    }

    /**
     * Fills every section from one response. Only element 0 of the action list is shown, as the
     * latest step: with three actions, the first entry's note and formatted log time appear and
     * the other two do not.
     */
    private void setLoadData(OrderLogDetailBean.DataBean data) {
        //最新物流信息
        if(data.getOrderActionList()!=null && data.getOrderActionList().size()>0){
            rlt_action.setVisibility(View.VISIBLE);
            tv_state.setText(data.getOrderActionList().get(0).getAction_note());
            tv_time.setText(NumFormatUtils.formatTime(data.getOrderActionList().get(0).getLog_time()));
        }else {
            rlt_action.setVisibility(View.GONE);
        }

        //店铺信息
        if(data.getOrder_info().getSuppliers()!=null){
            llt_shop.setVisibility(View.VISIBLE);
            ImgLoadUtils.loadIcon(mContext,data.getOrder_info().getSuppliers().getShop_logo(),img_logo);
            tv_shop_name.setText(data.getOrder_info().getSuppliers().getShop_name());
        }else {
            llt_shop.setVisibility(View.GONE);
        }
        //收货信息
        tv_receiver.setText(data.getOrder_info().getConsignee());
        tv_receiver_tel.setText(NumFormatUtils.formatPhone(data.getOrder_info().getMobile()));
        // The four parts are joined with no separator: province "A", city "B", district "C" and
        // address "D" show as "ABCD".
        tv_addr.setText(data.getOrder_info().getProvince_name()+data.getOrder_info().getCity_name()+data.getOrder_info().getDistrict_name()+data.getOrder_info().getAddress());
        //订单信息
        tv_order_no.setText(data.getOrder_info().getOrder_sn());
        tv_order_time.setText(NumFormatUtils.formatTime(data.getOrder_info().getAdd_time()));
        // Any pay_status other than 1, including 0, shows the not-paid text instead of the payment
        // name.
        if(data.getOrder_info().getPay_status()==1){
            tv_pay_type.setText(data.getOrder_info().getPay_name());
        }else {
            tv_pay_type.setText(getString(R.string.no_pay));
        }
        //买家留言 及 发票信息
        if(data.getOrder_info().getUser_note()==null || data.getOrder_info().getUser_note().equals("")){
            tv_msg.setText(R.string.nothing_txt);
        }else {
            tv_msg.setText(data.getOrder_info().getUser_note());
        }

        // Only the invoice type name is shown; without invoice info the no-invoice text is used.
        if(data.getOrder_info().getInvoiceInfo()==null){
            tv_has_invoice.setText(R.string.no_need__invoice);
        }else {
            tv_has_invoice.setText(data.getOrder_info().getInvoiceInfo().getInvoice_type_name());
        }

        tv_goods_cost.setText(NumFormatUtils.formatPrice(data.getOrder_info().getGoods_price()));
        tv_freight.setText(NumFormatUtils.formatPrice(data.getOrder_info().getShipping_price()));
        tv_fact_pay.setText(NumFormatUtils.formatPrice(data.getOrder_info().getOrder_amount()));

        // Each of the five button flags is compared with exactly 1; any other value hides the
        // button, so a visibility set by an earlier screen state is always overwritten here.
        if(data.getOrder_info().getComment_btn()==1){
            tv_to_assess.setVisibility(View.VISIBLE);
        }else {
            tv_to_assess.setVisibility(View.GONE);
        }
        if(data.getOrder_info().getCancel_btn()==1){
            tv_cancel.setVisibility(View.VISIBLE);
        }else {
            tv_cancel.setVisibility(View.GONE);
        }
        if(data.getOrder_info().getShipping_btn()==1){
            tv_to_check_logistics.setVisibility(View.VISIBLE);
        }else {
            tv_to_check_logistics.setVisibility(View.GONE);
        }
        if(data.getOrder_info().getReceive_btn() ==1){
            tv_receive.setVisibility(View.VISIBLE);
        }else {
            tv_receive.setVisibility(View.GONE);
        }
        if(data.getOrder_info().getPay_btn()==1){
            tv_operate_pay.setVisibility(View.VISIBLE);
        }else {
            tv_operate_pay.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the goods rows and action buttons. Each handler builds its intent from
     * orderLogDetailBean at click time rather than from values copied during setLoadData.
     */
    private void addListener() {
        orderLogDetailGoodsAdapter.setOnItemOptionListener(new OrderLogDetailGoodsAdapter.OnItemOptionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("goods_id",orderGoodsBeen.get(position).getGoods_id());
                startActivity(intent);
            }
        });
        rlt_action.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OrderProgressActivity.class);
            // Passes the whole response, including its action list, not just the order info.
            intent.putExtra("data",orderLogDetailBean);
            startActivity(intent);
        });
        tv_to_assess.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ToAssessActivity.class);
            intent.putExtra("data",orderLogDetailBean.getData().getOrder_info());
            startActivityForResult(intent,TO_ASSESS);
        });
        tv_to_check_logistics.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, LogisticsActivity.class);
            // The logistics screen gets only the order id from the loaded order, not the id the
            // activity was launched with.
            intent.putExtra("order_id",orderLogDetailBean.getData().getOrder_info().getOrder_id());
            startActivity(intent);
        });
        tv_receive.setOnClickListener(v -> {
            confirmOrder(orderLogDetailBean.getData().getOrder_info().getOrder_id());
        });
        tv_operate_pay.setOnClickListener(v -> {
            // The pay screen receives a new bean holding only the id, amount and order number of
            // this order.
            AfterOrderResultBean.DataBean dataBean =new AfterOrderResultBean.DataBean();
            dataBean.setOrder_id(orderLogDetailBean.getData().getOrder_info().getOrder_id());
            dataBean.setOrder_amount(orderLogDetailBean.getData().getOrder_info().getOrder_amount());
            dataBean.setOrder_sn(orderLogDetailBean.getData().getOrder_info().getOrder_sn());
            Intent intent =new Intent(mContext,OrderPayActivity.class);
            // The cast to Serializable picks the Serializable overload of putExtra for the bean.
            intent.putExtra("data",(Serializable) dataBean);
            startActivityForResult(intent,TO_PAY);
        });
        tv_cancel.setOnClickListener(view -> {
            // The same confirmation dialog is built on every tap; nothing happens until onCertain.
            RemainDialog remainDialog =new RemainDialog(mContext,getString(R.string.delete_order_remain));
            remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                @Override
                public void onCertain() {
                    //未付款订单
                    if(orderLogDetailBean.getData().getOrder_info().getPay_status()!=1){
                        cancelNopayOrder(orderLogDetailBean.getData().getOrder_info().getOrder_id());
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
            remainDialog.show();
        });
    }
    /**
     * A successful return only hides the matching buttons (a paid order can no longer be
     * cancelled). The rest of the detail is not reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and any result other than RESULT_OK, leave every view as it is.
        switch (requestCode){
            case TO_PAY:
                if(RESULT_OK == resultCode){
                    tv_operate_pay.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.GONE);
                }
                break;
            case TO_ASSESS:
                if(RESULT_OK == resultCode){
                    tv_to_assess.setVisibility(View.GONE);
                }
                break;
        }

    }
    /**
     * 取消未付款订单
     * @param orderId
     */
    private void cancelNopayOrder(int orderId) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext,WebUrl.cancelNopayOrder)
                .addParam("order_id",orderId)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"cancelNopayOrder-body："+response.body());
                        Gson gson =new Gson();
                        // The body is parsed as a generic result, and only a result equal to
                        // WebUrl.SUCCESS counts as done; otherwise the server's message is shown.
                        GeneralResultBean  bean =gson.fromJson(response.body(),GeneralResultBean.class);
                        if(WebUrl.SUCCESS==bean.getResult()){
                            showToast(R.string.operate_success);
                            // Only the cancel button is hidden; the other buttons and the detail
                            // views keep their loaded state.
                            tv_cancel.setVisibility(View.GONE);
                            //更改订单列表状态、
                            EventBus.getDefault().post(new OnOrderStateChangeEvent());
                        }else {
                            showToast(bean.getMsg());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network failure only logs and closes the loading dialog, with no toast.
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
    /**
     * 订单详情
     * @param orderId
     */
    private void getList(int orderId) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext,WebUrl.getOrderInfo)
                .addParam("order_id",orderId)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"getOrderInfo-body："+response.body());
                        Gson gson =new Gson();
                        orderLogDetailBean =gson.fromJson(response.body(),OrderLogDetailBean.class);
                        if(WebUrl.SUCCESS==orderLogDetailBean.getResult()){
                            // Goods are copied only when data, order info and goods list are all
                            // present; if any is null, the list stays as it was.
                            if(orderLogDetailBean.getData()!=null && orderLogDetailBean.getData().getOrder_info()!=null && orderLogDetailBean.getData().getOrder_info().getGoods_list()!=null){
                                orderGoodsBeen.addAll(orderLogDetailBean.getData().getOrder_info().getGoods_list());
                            }
                            // setLoadData runs only on a successful result, so after a failed one
                            // the views keep their layout defaults.
                            setLoadData(orderLogDetailBean.getData());
                        }else {
                            showToast(orderLogDetailBean.getMsg());
                        }
                        // The refresh runs after both branches; on failure the list is unchanged
                        // and the refresh redraws the same rows.
                        orderLogDetailGoodsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        // Unlike the cancel and confirm calls, a failed detail load shows a
                        // network-error toast.
                        showToast(R.string.net_error);
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in initView.
        return R.layout.activity_order_log_detail;
    }
    /**
     * 确认收货
     * @param orderId
     */
    private void confirmOrder(int orderId) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext,WebUrl.confirmOrder)
                .addParam("order_id",orderId)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"confirmOrder-body："+response.body());
                        Gson gson =new Gson();
                        GeneralResultBean  bean =gson.fromJson(response.body(),GeneralResultBean.class);
                        // On success the receive button is hidden, the state-change event is
                        // posted, and the assess screen opens with this order.
                        if(WebUrl.SUCCESS==bean.getResult()){
                            showToast(R.string.operate_success);
                            // Only the receive button is hidden; the assess button keeps the
                            // visibility set from the last load.
                            tv_receive.setVisibility(View.GONE);
                            EventBus.getDefault().post(new OnOrderStateChangeEvent());
                            // Started with startActivity, not for a result, so a RESULT_OK from
                            // this assess screen never reaches onActivityResult and the assess
                            // button is not hidden by it.
                            startActivity(new Intent(mContext,ToAssessActivity.class).putExtra("data",orderLogDetailBean.getData().getOrder_info()));

                        }else {
                            showToast(bean.getMsg());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On failure the dialog is closed and the error logged, and the receive
                        // button stays visible so the user can try again.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

}
