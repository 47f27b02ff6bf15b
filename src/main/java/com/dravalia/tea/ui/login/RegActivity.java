/*
 * Final step of registration: sets a password for the phone number and verification code passed in
 * by the launching screen. initValue reads the phone and code extras, and initView binds the
 * password field and confirm button. The confirm handler posts all three values to the register
 * endpoint. On success it repeats the password-login steps: it saves the user, sets
 * Config.isLogin, posts the login event, starts WssSingle and finishes with RESULT_OK.
 */
package com.dravalia.tea.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.LoginResultBean;
import com.dravalia.tea.event.OnLoginStateChangeEvent;
import com.dravalia.tea.util.AccountUtils;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.SpUtils;
import com.dravalia.tea.util.WebUrl;
import com.dravalia.tea.util.websocket.WssSingle;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class RegActivity extends BaseActivity  {

    /**
     * Read from the intent extras in initValue; getStringExtra gives null when an extra is absent,
     * and these values are sent as they are.
     */
    protected String phone;
    protected String code;

    protected EditText et_pwd;
    protected Button btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initValue() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected void initView() {
        initTitle("","",true);
        et_pwd = $(R.id.et_pwd);
        btn_confirm = $(R.id.btn_confirm);
        addListener();
    }

    protected void addListener(){
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is trimmed before validation and sending, so surrounding spaces are
                // dropped; phone and code are not rechecked here.
                String pwd = et_pwd.getText().toString().trim();
                if(!AccountUtils.checkPsw(pwd)){
                    showToast(getString(R.string.please_input_valid_password));
                    return;
                }

                // The dialog is dismissed in onSuccess and onError alike, and onError only logs.
                LoadDialog.showLoad(mContext);
                HttpUtils.getInsance().post(mContext, WebUrl.register).addParam("mobile",phone).addParam("pwd",pwd).addParam("code",code).excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"response-body："+response.body());
                        // Exceptions from parsing or storing are caught below, and their messages
                        // are shown as toasts.
                        try{
                            Gson gson = new Gson();
                            LoginResultBean resultBean = gson.fromJson(response.body(), LoginResultBean.class);
                            // Only WebUrl.SUCCESS registers and logs in; any other result shows
                            // the server message and keeps the screen open for another try.
                            if(WebUrl.SUCCESS == resultBean.getResult()){
                                Config.isLogin = true;
                                SpUtils.getInstance().saveUser(resultBean.getData().getUserInfo());
                                EventBus.getDefault().post(new OnLoginStateChangeEvent());
                                WssSingle.isMeClose = false;
                                WssSingle.getInstance().start();
                                // RESULT_OK is set before finish so the launching screen can tell
                                // that registration succeeded.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }else{
                                showToast(resultBean.getMsg());
                            }
                        }catch(Exception e){
                            showToast(e.getMessage());
                            LogUtils.e(TAG,e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"onError");
                    }
                });

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reg;
    }
}
