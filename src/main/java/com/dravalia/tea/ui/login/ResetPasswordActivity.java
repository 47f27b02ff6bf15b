/*
 * Final step of password recovery: sets a new password for the phone number and verification code
 * passed in by the launching screen. The confirm handler checks the two password fields and posts
 * phone, new password and code to the forgot-password endpoint. The reply is parsed as a BaseBean.
 * Success only sets RESULT_OK and closes the screen; login state, the saved user and the socket
 * are not touched here.
 */
package com.dravalia.tea.ui.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.BaseBean;
import com.dravalia.tea.util.AccountUtils;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * Read from the intent extras in initValue; getStringExtra gives null when an extra is absent.
     */
    private String phone;
    private String code;

    private EditText et_pwd,et_pwd_repeat;
    private Button btn_confirm;

    @Override
    protected void initValue() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
    }

    @Override
    protected void initView() {
        initTitle("","",true);
        et_pwd = $(R.id.et_pwd);
        et_pwd_repeat = $(R.id.et_pwd_repeat);
        btn_confirm = $(R.id.btn_confirm);
        addListener();
    }

    protected void addListener(){
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither field is trimmed, so a trailing space makes two otherwise equal entries
                // differ.
                String pwd = ResetPasswordActivity.this.et_pwd.getText().toString();
                String pwdRepeat = ResetPasswordActivity.this.et_pwd_repeat.getText().toString();

                // The empty check runs first because two blank fields are equal and would pass the
                // match test; with both blank the user gets the new-password prompt, not the
                // mismatch message.
                if(pwd.isEmpty()){
                    showToast(R.string.please_input_new_password);
                    return;
                }
                // A mismatch is reported before the format check, so "abc" against "abd" gets the
                // mismatch toast whether or not "abc" would pass checkPsw.
                if(!pwd.equals(pwdRepeat)){
                    showToast(R.string.please_input_equal_password);
                    return;
                }
                if(!AccountUtils.checkPsw(pwd)){
                    showToast(getString(R.string.please_input_valid_password));
                    return;
                }

                // The dialog is dismissed in onSuccess and onError alike; onError only logs.
                LoadDialog.showLoad(mContext);
                HttpUtils.getInsance().post(mContext, WebUrl.forgetPwd).addParam("mobile",phone).addParam("pwd",pwd).addParam("code",code).excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG,"response-body："+response.body());
                        try{
                            Gson gson = new Gson();
                            BaseBean resultBean = gson.fromJson(response.body(), BaseBean.class);
                            // Only WebUrl.SUCCESS closes the screen with RESULT_OK. Other results
                            // show the server message and keep the entered fields, and parse
                            // exceptions are caught below and shown as a toast.
                            if(WebUrl.SUCCESS == resultBean.getResult()){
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
        return R.layout.activity_reset_password;
    }
}
