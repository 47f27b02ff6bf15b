/*
 * Shows the about screen: the layout comes from getLayoutId, and initView sets the title and fills
 * tv_version with the version name from App, prefixed by "Version:".
 */
package com.dravalia.tea.ui.my;

import android.widget.TextView;

import com.dravalia.tea.App;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    protected TextView tv_version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        initTitle("关于", true);
        tv_version = $(R.id.tv_version);
        tv_version.setText("Version:" + App.getInstance().getVersionName());
    }


}
