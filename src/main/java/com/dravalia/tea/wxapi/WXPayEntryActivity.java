/*
 * Receives the WeChat SDK's callback intent and hands it to IWXAPI.handleIntent, whose onResp
 * closes the screen for every response type. Only pay responses are acted on. Success starts
 * PaySuccessActivity, and any other error code is posted on the default EventBus as OnPayResult
 * carrying that code.
 */
package com.dravalia.tea.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dravalia.tea.event.OnPayResult;
import com.dravalia.tea.ui.order.PaySuccessActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The WeChat SDK opens this screen with the result of a payment. Paid (0) shows PaySuccessActivity,
 * whose button posts OnPayResult(0); cancel (-2) and failure (-1) go to OrderPayActivity as OnPayResult.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the new intent when the running activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                startActivity(new Intent(this, PaySuccessActivity.class));
            } else {
                // A plain post is not sticky, so only subscribers registered at this moment
                // receive the result; one that registers later never sees it.
                EventBus.getDefault().post(new OnPayResult(resp.errCode));
            }
        }
        finish();
    }
}
