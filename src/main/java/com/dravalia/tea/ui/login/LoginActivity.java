/*
 * Login screen with two modes, password login and verification-code login, held in the mode field
 * and shown through which views are visible. The main button checks the agreement box first. In
 * password mode it then validates phone and password and posts them for a direct login; in code
 * mode it validates only the phone and opens a code screen. The find-password link opens a second
 * code screen, and a RESULT_OK from either code screen closes this one through one shared result
 * launcher. A successful direct login saves the user, sets Config.isLogin, posts the login event,
 * starts WssSingle and finishes with RESULT_OK.
 */
package com.dravalia.tea.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.LoginResultBean;
import com.dravalia.tea.event.OnLoginStateChangeEvent;
import com.dravalia.tea.ui.GeneralWebActivity;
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

public class LoginActivity extends BaseActivity {

    /**
     * Values for mode; switchMode and the login button treat any value other than PasswordMode,
     * including the default zero, as code mode.
     */
    protected static final int PasswordMode = 1;//密码登录模式
    protected static final int CodeMode = 2;//验证码登录模式

    /**
     * Set to CodeMode in initValue and flipped by the switch link; switchMode and the login button
     * both read it, so it must hold a value before switchMode first runs.
     */
    protected int mode;

    protected EditText et_phone;
    protected EditText et_pwd;
    protected Button btn_login;
    protected LinearLayout ll_pwd;
    protected TextView tv_login_switch;
    protected CheckBox cb_agreement;
    protected TextView tv_login_get_code_tip;
    protected TextView tv_find_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initValue() {
        mode = CodeMode;
    }

    @Override
    protected void initView() {
        et_phone = $(R.id.et_phone);
        et_pwd = $(R.id.et_pwd);
        btn_login = $(R.id.btn_login);
        tv_login_switch = $(R.id.tv_login_switch);
        cb_agreement = $(R.id.cb_agreement);
        tv_login_get_code_tip = $(R.id.tv_login_get_code_tip);
        tv_find_pwd = $(R.id.tv_find_pwd);
        ll_pwd = $(R.id.ll_pwd);
        tv_user_protocol = $(R.id.tv_user_protocol);
        tv_user_privacy = $(R.id.tv_user_privacy);
        initTitle("","",true);
        setLeftBackDrawable(R.id.tv_title_left);
        // Applies the starting mode before any listener exists; with CodeMode the password row and
        // the find-password link start hidden.
        switchMode();

        // Also registers the result launcher, which AndroidX only allows before the activity is
        // started, so this call must stay on the creation path.
        addListener();
    }

    /**
     * Changes views only: it shows or hides the password row, tip and find-password link, and
     * relabels the button and switch link. Callers must update mode before calling it.
     */
    protected void switchMode(){
        if(mode == PasswordMode){
            ll_pwd.setVisibility(View.VISIBLE);
            btn_login.setText(R.string.login_txt);
            tv_login_switch.setText(R.string.login_by_code);
            tv_login_get_code_tip.setVisibility(View.GONE);
            tv_find_pwd.setVisibility(View.VISIBLE);
        }else{
            ll_pwd.setVisibility(View.GONE);
            btn_login.setText(R.string.login_get_code);
            tv_login_switch.setText(R.string.login_by_pwd);
            tv_login_get_code_tip.setVisibility(View.VISIBLE);
            tv_find_pwd.setVisibility(View.GONE);
        }
    }

    /**
     * Agreement and privacy links; bound in initView and given click handlers in addListener.
     */
    private TextView tv_user_protocol,tv_user_privacy;

    protected void addListener(){
        tv_login_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two modes; any value other than PasswordMode, such as zero,
                // becomes PasswordMode.
                if(LoginActivity.this.mode == PasswordMode){
                    LoginActivity.this.mode = CodeMode;
                }else{
                    LoginActivity.this.mode = PasswordMode;
                }
                switchMode();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement box gates both modes and is checked before any field, so an
                // unchecked box is reported ahead of an invalid phone.
                if(!LoginActivity.this.cb_agreement.isChecked()){
                    showToast(R.string.please_check_agreement);
                    return;
                }

                if(LoginActivity.this.mode == PasswordMode){
                    login();
                }else{
                    getCode();
                }
            }
        });

        tv_find_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone is checked here; it reaches CheckCode2Activity as the phone
                // extra, and the shared launcher handles the result.
                String phone = LoginActivity.this.et_phone.getText().toString();
                if(!AccountUtils.checkPhone(phone)){
                    showToast(R.string.please_input_valid_phone);
                    return;
                }
                Intent intent = new Intent(mContext,CheckCode2Activity.class);
                intent.putExtra("phone",phone);
                activityResultLauncher.launch(intent);
            }
        });

        // One launcher serves both code screens. Any RESULT_OK closes this screen without setting
        // a result of its own; other codes, such as a back press, leave it open.
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    finish();
                }
            }
        });

        //服务协议
        tv_user_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in the in-app web screen without a token; it is started
                // with startActivity, so no result comes back.
                Intent intent = new Intent(mContext, GeneralWebActivity.class);
                intent.putExtra("title","服务协议");
                intent.putExtra("isNeedToken",false);
                intent.putExtra("url","https://doc.vendor.example/doc/protocol.html");
                intent.putExtra("isHomeIcon",true);
                mContext.startActivity(intent);
            }
        });

        //隐私政策
        tv_user_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the agreement link, with the privacy page's title and address.
                Intent intent = new Intent(mContext, GeneralWebActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("isNeedToken",false);
                intent.putExtra("url","https://doc.vendor.example/doc/privacy.html");
                intent.putExtra("isHomeIcon",true);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Assigned in addListener; it is read only inside click handlers, which run after that
     * assignment.
     */
    protected ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Validates the phone, then the password, and stops at the first failure with one toast. Only
     * input that passes both reaches loginHttp, and the password is sent untrimmed.
     */
    protected void login(){
        String phone = et_phone.getText().toString();
        String pwd = et_pwd.getText().toString();

        if(!AccountUtils.checkPhone(phone)){
            showToast(R.string.please_input_valid_phone);
            return;
        }
        if(!AccountUtils.checkPsw(pwd)){
            showToast(getString(R.string.please_input_valid_password));
            return;
        }

        loginHttp(phone,pwd);
    }

    private void loginHttp(String phone,String pwd){
        // The dialog is dismissed in both onSuccess and onError.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().post(mContext, WebUrl.loginByMob).addParam("mobile",phone).addParam("pwd",pwd).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG,"response-body："+response.body());
                // Any exception thrown while parsing or storing, such as Gson rejecting a
                // malformed body, is caught below and shown as a toast.
                try{
                    Gson gson = new Gson();
                    LoginResultBean resultBean = gson.fromJson(response.body(), LoginResultBean.class);
                    // Only a result equal to WebUrl.SUCCESS logs in; any other result shows the
                    // server's message and leaves the screen open.
                    if(WebUrl.SUCCESS == resultBean.getResult()){
                        Config.isLogin = true;
                        SpUtils.getInstance().saveUser(resultBean.getData().getUserInfo());
                        EventBus.getDefault().post(new OnLoginStateChangeEvent());
                        // The flag is cleared before start() runs, so the socket starts with it
                        // already reset.
                        WssSingle.isMeClose = false;
                        WssSingle.getInstance().start();
                        // setResult must come before finish for the result to reach the caller.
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
                // No toast is shown on failure; the user only sees the dialog close.
                LogUtils.e(TAG,"onError");
            }
        });

    }

    /**
     * Code mode sends nothing itself: it validates the phone and hands it to CheckCodeActivity,
     * and that screen's RESULT_OK closes this one through the shared launcher.
     */
    protected void getCode(){
        String phone = LoginActivity.this.et_phone.getText().toString();
        if(!AccountUtils.checkPhone(phone)){
            showToast(R.string.please_input_valid_phone);
            return;
        }
        Intent intent = new Intent(mContext,CheckCodeActivity.class);
        intent.putExtra("phone",phone);
        activityResultLauncher.launch(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
