package com.dravalia.tea.ui.cart;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;

/**
 * The cart screen: it only holds CartFragment, which has the cart's own title bar and code.
 */
public class CartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cart;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction().replace(R.id.flt_cart, new CartFragment()).commit();
    }
}
