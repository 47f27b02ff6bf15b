/*
 * Shows the order history as five tabs over a ViewPager of OrderLogFragment pages, each built with
 * a status filter string and its tab position. The index field tracks the visible page. It starts
 * from the "index" extra and is updated by tab taps and by swipes, which also keep the tab strip
 * and pager in step. A search submitted from the keyboard is posted on EventBus together with that
 * index.
 */
package com.dravalia.tea.ui.order;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.PagerAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.OrderTabBean;
import com.dravalia.tea.event.OnSearchOrderEvent;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderLogActivity extends BaseActivity {

    private TextView tv_left;
    private EditText et_search;
    private CommonTabLayout ctl_sort;
    private ViewPager vp_container;
    private ArrayList<CustomTabEntity> orderTabs;
    private List<Fragment> fragments;
    private PagerAdapter pagerAdapter;
    /**
     * Current page position, 0 to 4; it must stay a valid position because it is passed to
     * setCurrentTab and setCurrentItem.
     */
    private int index = 0;

    private String[] titles;

    @Override
    protected void initValue() {
        titles = new String[]{getString(R.string.all),
                getString(R.string.under_pay),
                getString(R.string.under_send),
                getString(R.string.under_receive),
                getString(R.string.under_assess)};
        index = getIntent().getIntExtra("index", 0);
        orderTabs = new ArrayList<>();
        fragments = new ArrayList<>();
        // Builds one tab entry per title. The titles array and the fragments list must keep the
        // same order and length so that tab i shows fragment i.
        for (int i = 0; i < titles.length; i++) {
            OrderTabBean orderTabBean = new OrderTabBean(titles[i], R.mipmap.ic_launcher, R.mipmap.ic_launcher);
            orderTabs.add(orderTabBean);
        }
        // Each fragment gets a status filter ("" for all orders) and its position, in the same
        // order as titles.
        fragments.add(new OrderLogFragment("", 0));
        fragments.add(new OrderLogFragment("waitpay", 1));
        fragments.add(new OrderLogFragment("waitsend", 2));
        fragments.add(new OrderLogFragment("waitreceive", 3));
        fragments.add(new OrderLogFragment("waitcomment", 4));
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
    }

    @Override
    protected void initView() {
        tv_left = $(R.id.tv_left);
        et_search = $(R.id.et_search);
        ctl_sort = findViewById(R.id.ctl_sort);
        vp_container = findViewById(R.id.vp_container);
        setData();
        addListener();
    }

    private void setData() {
        // With five pages, a limit of 4 keeps every fragment alive, so switching tabs does not
        // recreate them.
        vp_container.setOffscreenPageLimit(4);
        ctl_sort.setTabData(orderTabs);
        vp_container.setAdapter(pagerAdapter);
        // Tab strip and pager are both set to the start index here, since the listeners that keep
        // them in step are only added afterwards.
        ctl_sort.setCurrentTab(index);
        vp_container.setCurrentItem(index);
    }

    private void addListener() {
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled. An empty key shows a hint and posts nothing,
                // and the action is consumed either way by returning true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = et_search.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        showToast(getString(R.string.please_input_search_key));
                    } else {
                        // The event carries the current index so that receivers can tell which tab
                        // the search was made from.
                        EventBus.getDefault().post(new OnSearchOrderEvent(key, index));
                    }
                    return true;
                }
                return false;
            }
        });
        ctl_sort.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tab tap records the position and moves the pager to the matching page.
                index = position;
                vp_container.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates index and the highlighted tab, so a later search carries the
                // page the user is looking at.
                index = position;
                ctl_sort.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_log;
    }
}
