/*
 * Changes the account password. The confirm button reads the old and new passwords and checks that
 * both are non-empty and pass AccountUtils.checkPsw. It then posts them to WebUrl.changePassword
 * behind a loading dialog. When the parsed result equals WebUrl.SUCCESS, the screen returns
 * RESULT_OK to whoever launched it and closes. Otherwise the server's message is shown and the
 * user stays on the form.
 */
package com.dravalia.tea.ui.login;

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

public class ChangePasswordActivity extends BaseActivity {

    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private Button btn_confirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        initTitle("","",true);
        et_old_pwd = $(R.id.et_old_pwd);
        et_new_pwd = $(R.id.et_new_pwd);
        btn_confirm = $(R.id.btn_confirm);
        // Must run after the three views are bound above, because the listener uses btn_confirm
        // and the two fields.
        addListener();
    }

    protected void addListener() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String old_pwd = et_old_pwd.getText().toString();
                String new_pwd = et_new_pwd.getText().toString();
                // Empty checks come first so each field gets its own prompt. A format failure in
                // either field then shows the same single message, and only input that passes all
                // four checks reaches the network.
                if (old_pwd.isEmpty()){
                    showToast(R.string.please_input_old_password);
                }else if (new_pwd.isEmpty()){
                    showToast(R.string.please_input_new_password);
                }else if (!AccountUtils.checkPsw(old_pwd)) {
                    showToast(getString(R.string.please_input_valid_password));
                }else if (!AccountUtils.checkPsw(new_pwd)) {
                    showToast(getString(R.string.please_input_valid_password));
                } else {
                    // The dialog is dismissed at the top of both onSuccess and onError, so every
                    // finished request closes it.
                    LoadDialog.showLoad(mContext);
                    // Both passwords go out as parameters named old_pwd and new_pwd on a POST.
                    HttpUtils.getInsance().post(mContext, WebUrl.changePassword)
                            .addParam("old_pwd", old_pwd)
                            .addParam("new_pwd", new_pwd)
                            .excute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    LoadDialog.dismissLoad();
                                    LogUtils.e(TAG, "response-body：" + response.body());
                                    // Catches bodies that Gson cannot parse, and also a body Gson
                                    // reads as null, whose getResult call then throws; both end in
                                    // a toast of the exception message.
                                    try {
                                        Gson gson = new Gson();
                                        BaseBean resultBean = gson.fromJson(response.body(), BaseBean.class);
                                        if (WebUrl.SUCCESS == resultBean.getResult()) {
                                            // RESULT_OK lets an activity launched for a result
                                            // learn that the change went through; any other
                                            // outcome leaves this screen open.
                                            setResult(RESULT_OK);
                                            finish();
                                        } else {
                                            showToast(resultBean.getMsg());
                                        }
                                    } catch (Exception e) {
                                        showToast(e.getMessage());
                                        LogUtils.e(TAG, e.getMessage());
                                    }
                                }
                                @Override
                                public void onError(Response<String> response) {
                                    // A transport error only logs; no toast is shown, so the user
                                    // just sees the dialog close.
                                    super.onError(response);
                                    LoadDialog.dismissLoad();
                                    LogUtils.e(TAG, "onError");
                                }
                            });
                }
            }
        });
    }

}
