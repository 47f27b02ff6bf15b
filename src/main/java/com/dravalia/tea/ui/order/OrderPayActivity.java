/*
 * Takes an order's id, serial number and amount from the launching intent, lets the user pick a
 * pay method, asks the server to prepare the payment, and hands the returned data to the WeChat or
 * Alipay SDK. payment_id carries the radio choice into the request and into the switch that picks
 * the SDK. The Alipay path runs on a worker thread and reports through mHandler, opening
 * PaySuccessActivity when the status matches. OnPayResult events, such as the one
 * PaySuccessActivity posts, are handled in onPayResult, where code 0 posts OnOrderStateChangeEvent
 * so order lists reload, and then closes with RESULT_OK.
 */
package com.dravalia.tea.ui.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.AfterOrderResultBean;
import com.dravalia.tea.bean.PayOrderResultBean;
import com.dravalia.tea.bean.PayResult;
import com.dravalia.tea.event.OnOrderStateChangeEvent;
import com.dravalia.tea.event.OnPayResult;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.NumFormatUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderPayActivity extends BaseActivity {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private TextView tv_order_amount;
    private RadioGroup rg_pay_type;
    private Button btn_pay;
    private AfterOrderResultBean.DataBean dataBean;
    /**
     * Created and registered with WX_APP_ID in initValue; payWx puts the same id into each PayReq.
     */
    private IWXAPI api;
    private int from = 0;
    /**
     * 10 matches the WeChat radio button and 20 the Alipay one; it starts at 10, in line with the
     * initial button text.
     */
    private int payment_id = 10;


    private final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //支付成功
                        Intent intent = new Intent(mContext, PaySuccessActivity.class);
                        startActivity(intent);
                    } else {
                        showToast(R.string.cancel);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void initValue() {
        // Registered before anything else so OnPayResult events arrive for the whole life of the
        // screen; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        from = getIntent().getIntExtra("from", 0);
        // setData and the pay button dereference dataBean without checks, so the "data" extra must
        // be present.
        dataBean = (AfterOrderResultBean.DataBean) getIntent().getSerializableExtra("data");

        api = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
        api.registerApp(WX_APP_ID);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.order_sumit));
        tv_order_amount = $(R.id.tv_order_amount);
        rg_pay_type = $(R.id.rg_pay_type);
        btn_pay = $(R.id.btn_pay);
        setData();
        addListener();
    }

    @Override
    protected void initTitle(String title) {
        super.initTitle(title);
        // The right title item acts as a cancel button that closes the screen without any request.
        tv_title_right.setText("取消");
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setData() {
        tv_order_amount.setText(NumFormatUtils.formatPrice(dataBean.getOrder_amount()));
        btn_pay.setText(String.format("微信支付%s", NumFormatUtils.formatPrice(dataBean.getOrder_amount())));
    }

    private void addListener() {
        rg_pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_wechat_pay:
                        payment_id = 10;
                        btn_pay.setText(String.format("微信支付 %s", NumFormatUtils.formatPrice(dataBean.getOrder_amount())));
                        break;
                    case R.id.rb_alipay:
                        payment_id = 20;
                        btn_pay.setText(String.format("支付宝支付 %s", NumFormatUtils.formatPrice(dataBean.getOrder_amount())));
                        break;
                }
            }
        });

        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current payment_id is passed as a parameter, so changing the radio choice
                // while the request is in flight does not change which SDK gets the response.
                payOrderPost(dataBean.getOrder_sn(), dataBean.getOrder_id(), payment_id);
            }
        });
    }


    /**
     * 支付
     */
    private void payOrderPost(String order_sn, int order_id, int payment_id) {

        String url = WebUrl.submitPay;
        // A "from" extra of 9 switches to the UpgradeGoods submit URL; the default of 0 keeps
        // submitPay.
        if (from == 9) {
            url = WebUrl.UpgradeGoods_submitPay;
        }

        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, url)
                .addParam("order_sn", order_sn)
                .addParam("order_id", order_id)
                .addParam("payment_id", payment_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "postOrder-body：" + response.body());
                        PayOrderResultBean bean = new Gson().fromJson(response.body(), PayOrderResultBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            switch (payment_id) {
                                case 10:
                                    // Each branch reads a different part of payInfo: apppayInfo
                                    // for WeChat, and html, used as the order string, for Alipay.
                                    payWx(bean.getData().getPayInfo().getApppayInfo());
                                    break;
                                case 20:
                                    payAlibaba(bean.getData().getPayInfo().getHtml());
                                    break;
                            }
                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showToast(R.string.net_error);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }


    private void payWx(PayOrderResultBean.DataBean.PayInfoBean.ApppayInfoBean bean) {
        PayReq request = new PayReq();
        request.appId = WX_APP_ID;
        request.partnerId = bean.getPartnerid();
        request.prepayId = bean.getPrepayid();
        request.nonceStr = bean.getNoncestr();
        // The timestamp is concatenated into a String because PayReq holds it as text.
        request.timeStamp = bean.getTimestamp() + "";
        request.packageValue = bean.getPackageX();
        request.sign = bean.getSign();
        request.extData = "app pay"; // optional
        if (!api.sendReq(request)) {
            showToast("调用微信失败");
        }
    }

    private void payAlibaba(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs off the main thread, and its result
        // is sent to mHandler as an SDK_PAY_FLAG message.
        Runnable payRunnable = new Thread() {
            @Override
            public void run() {
                super.run();
                PayTask alipay = new PayTask(OrderPayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.e(TAG, result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Subscribe
    public void onPayResult(OnPayResult payResult) {

        // Codes other than -2, -1 and 0 are ignored.
        switch (payResult.resultCode) {
            case -2:
                showToast(R.string.cancel);
                break;
            case -1:
                showToast(R.string.pay_fail_txt);
                break;
            case 0:
                // The state-change event is posted first so open order lists reload, and then
                // RESULT_OK goes back to the caller.
                EventBus.getDefault().post(new OnOrderStateChangeEvent());
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }
}
