/*
 * Shows the activity_find layout only. initValue and initView leave it without data, views bound
 * or listeners.
 */
package com.dravalia.tea.ui.login;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;

public class FindActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_find;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {

    }
}
