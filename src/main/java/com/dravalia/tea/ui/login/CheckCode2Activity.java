/*
 * Runs the SMS step of a password reset. On opening, it requests a code for the phone passed in
 * the "phone" extra, using sms_code "resetpwd". It then runs a 60-second countdown, during which
 * resend taps are ignored through canGetCode. A completed 4-character entry is not checked here;
 * it is handed, with the phone, to ResetPasswordActivity. When that screen returns RESULT_OK, this
 * one also returns RESULT_OK and closes, so success passes back up the chain.
 */
package com.dravalia.tea.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.SmsResultBean;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lwjfork.code.CodeEditText;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class CheckCode2Activity extends BaseActivity {

    /**
     * Read once from the "phone" extra. If the extra is missing, this is null and the label shows
     * the text "null".
     */
    protected String phone;
    protected TextView tv_phone_text;
    protected TextView tv_get_code;
    protected CodeEditText et_code;
    /**
     * Starts false and becomes true only when a countdown ends or a code request fails, so no
     * resend can start while a request or countdown is running.
     */
    protected boolean canGetCode = false;
    protected CountDownTimer timer;
    /**
     * Holds the most recent completed 4-character entry, the same value passed on as the "code"
     * extra.
     */
    protected String code = "";
    /**
     * Registered in addListener; AndroidX requires this registration to happen before the activity
     * is started.
     */
    protected ActivityResultLauncher<Intent> activityResultLauncher;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initValue() {
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initView() {
        initTitle("","",true);
        tv_get_code = $(R.id.tv_get_code);
        et_code = $(R.id.et_code);
        tv_phone_text = $(R.id.tv_phone_text);
        tv_phone_text.setText("验证码已发送至 +86 " + phone);
        addListener();
        // The first code is requested as soon as the views are set up, so the resend label starts
        // blank and disabled.
        getCode();
    }

    protected void addListener() {
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only RESULT_OK is passed on. A cancelled reset returns here with the code field
                // still shown, so the user can retry.
                if (result.getResultCode() == RESULT_OK){
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps during the countdown or an in-flight request are dropped.
                if (!canGetCode) return;
                getCode();
            }
        });

        et_code.setOnTextChangedListener(new CodeEditText.OnTextChangedListener() {
            @Override
            public void onInputCompleted(CharSequence text) {
                // Any completed entry that is not exactly 4 characters is ignored.
                if (text.length() == 4){
                    // The server checks the code when the new password is sent with it.
                    code = text.toString();
                    Intent intent = new Intent(mContext, ResetPasswordActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("code", code);
                    activityResultLauncher.launch(intent);
                }
            }

            @Override
            public void onCodeChanged(CharSequence text) {

            }
        });

    }

    /**
     * Clears the label and disables resend before the request, then restores both on a failed
     * result or a network error. On success, the countdown does this when it finishes.
     */
    private void getCode() {
        tv_get_code.setText("");
        canGetCode = false;
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getCode)
                .addParam("mobile", phone)
                .addParam("sms_code", "resetpwd")
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        try {
                            Gson gson = new Gson();
                            SmsResultBean resultBean = gson.fromJson(response.body(), SmsResultBean.class);
                            if (WebUrl.SUCCESS == resultBean.getResult()) {
                                // Runs 60,000 ms with a tick every 1,000 ms. The remaining time is
                                // shown in whole seconds by integer division, so 45,300 ms left
                                // displays 45.
                                timer = new CountDownTimer(60* 1000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        long seconds = millisUntilFinished / 1000;
                                        tv_get_code.setText(seconds + "秒后重新获取验证码");
                                    }

                                    public void onFinish() {
                                        tv_get_code.setText("重新获取验证码");
                                        canGetCode = true;
                                    }
                                }.start();
                            } else {
                                // A rejected request re-enables resend at once instead of waiting
                                // out a countdown, and shows the server's message.
                                tv_get_code.setText("重新获取验证码");
                                canGetCode = true;
                                showToast(resultBean.getMsg());
                            }
                        } catch (Exception e) {
                            showToast(e.getMessage());
                            LogUtils.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        // A network error also makes resend available at once, without a toast.
                        tv_get_code.setText("重新获取验证码");
                        canGetCode = true;
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise go on updating this screen after it has closed.
        if (timer != null) timer.cancel();
    }
}
