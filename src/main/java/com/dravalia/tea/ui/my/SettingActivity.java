/*
 * A settings screen. initView binds five rows by id and then calls addListener to wire their
 * clicks. The change-password and about rows open their screens through one shared result
 * launcher. The privacy row opens GeneralWebActivity with extras that describe a web page. The
 * account-cancel row asks for confirmation in a RemainDialog first.
 */
package com.dravalia.tea.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.ui.GeneralWebActivity;
import com.dravalia.tea.ui.login.ChangePasswordActivity;
import com.dravalia.tea.util.RemainDialog;

public class SettingActivity extends BaseActivity {
    /**
     * These are null until initView binds them, so addListener has to run after the bindings, as
     * it does at the end of initView.
     */
    private RelativeLayout rl_clear, rl_change_password, rl_about, rl_privacy, rl_cancel;
    /**
     * The launcher is created in addListener, and both the change-password and about clicks call
     * launch on it, so a click before addListener runs would hit a null field.
     */
    protected ActivityResultLauncher<Intent> activityResultLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        initTitle("设置");
        rl_clear = $(R.id.rl_clear);
        rl_privacy = $(R.id.rl_privacy);
        rl_about = $(R.id.rl_about);
        rl_change_password = $(R.id.rl_change_password);
        rl_cancel = $(R.id.rl_cancel);
        addListener();
    }

    protected void addListener() {
        // AndroidX requires registerForActivityResult to run before the activity reaches STARTED
        // and throws IllegalStateException otherwise, so addListener has to keep being called
        // during creation.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                    }
                });
        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("清理成功");
            }
        });

        rl_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChangePasswordActivity.class);
                // The launch goes through the launcher, so the outcome is delivered to the
                // callback registered above and not to onActivityResult.
                activityResultLauncher.launch(intent);
            }
        });
        rl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AboutActivity.class);
                activityResultLauncher.launch(intent);
            }
        });
        rl_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GeneralWebActivity.class);
                // The extra keys have to match the names GeneralWebActivity reads. This page opens
                // with startActivity instead of the launcher, so no result comes back here.
                intent.putExtra("title", "隐私政策");
                intent.putExtra("isNeedToken", false);
                intent.putExtra("url", "https://docs.company.example/doc/privacy.html");
                intent.putExtra("isHomeIcon", true);
                mContext.startActivity(intent);
            }
        });
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog with its own listener is built on each click, so no dialog state
                // carries over between clicks.
                RemainDialog remainDialog = new RemainDialog(mContext, "确定注销？");
                remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        showToast("提交注销申请成功");
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                remainDialog.show();
            }
        });
    }

}
