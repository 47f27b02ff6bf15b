/*
 * Shows a pay result screen whose OK button posts OnPayResult(0) and closes; OrderPayActivity,
 * which started it and is still registered, treats code 0 as success.
 */
package com.dravalia.tea.ui.order;

import android.view.View;
import android.widget.TextView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.event.OnPayResult;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends BaseActivity {
    private TextView tv_ok;
    private TextView tv_remain;
    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.pay_result_txt),false);
        tv_ok=$(R.id.tv_ok);
        tv_remain=$(R.id.tv_remain);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before finish, so the pay screen reloads order lists and returns
                // RESULT_OK as this screen closes.
                EventBus.getDefault().post(new OnPayResult(0));
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }
}
