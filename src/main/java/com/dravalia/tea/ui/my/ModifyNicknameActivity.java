/*
 * Edits the user's nickname: the screen is prefilled from the "nickname" intent extra, the save
 * button trims the input and rejects an empty one, and modifyName sends it to the server. On
 * success the new name is stored under "nickname" in SpUtils, an OnNicknameChangeEvent carrying it
 * is posted on EventBus, and the screen closes; otherwise the server message is shown and the
 * screen stays open.
 */
package com.dravalia.tea.ui.my;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.BaseBean;
import com.dravalia.tea.event.OnNicknameChangeEvent;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.SpUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称
 */
public class ModifyNicknameActivity extends BaseActivity {

    // 控件
    protected EditText et_name;
    protected Button btn_save;

    protected String nickname;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initValue() {
        // Null when the starter passed no extra, and the text box then starts empty.
        nickname = getIntent().getStringExtra("nickname");
    }

    @Override
    protected void initView() {
        initTitle("修改昵称", true);
        et_name = $(R.id.et_name);
        btn_save = $(R.id.btn_save);

        et_name.setText(nickname);

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before the check, so input made only of spaces counts as empty and is
                // not sent.
                String name = et_name.getText().toString().trim();
                if (name.isEmpty()) {
                    showToast("请输入昵称");
                    return;
                }

                modifyName(name);
            }
        });

    }

    /**
     * 保存昵称修改
     */
    protected void modifyName(final String name) {
        // name is final so the callback can store and broadcast exactly the value that was sent.
        LoadDialog.showLoad(mContext);

        HttpUtils.getInsance().get(mContext, WebUrl.updateUserInfo)
                .addParam("nickname", name)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());

                        // Parsing sits inside try so a body Gson cannot read shows the exception
                        // message instead of crashing; the loading dialog is already dismissed
                        // above either way.
                        try {
                            BaseBean result = new Gson().fromJson(response.body(), BaseBean.class);
                            if (WebUrl.SUCCESS == result.getResult()) {
                                // 保存到sp
                                SpUtils.getInstance().saveStr("nickname", name);
                                // 通知我的Fragment更新UI
                                EventBus.getDefault().post(new OnNicknameChangeEvent(name));
                                // 结束页面
                                finish();
                            } else {
                                showToast(result.getMsg());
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
                        LogUtils.e(TAG, "onError");
                    }
                });
    }


}
