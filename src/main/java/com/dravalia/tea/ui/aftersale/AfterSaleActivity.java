/*
 * Shows the after-sale list as two pages, apply and progress, with a tab bar above a ViewPager.
 * initValue builds the tab titles and the fragments in the same order, so tab i matches page i.
 * The first page comes from the "index" intent extra and defaults to 0. Each side's listener moves
 * the other, so tapping a tab turns the page and swiping a page highlights the tab.
 */
package com.dravalia.tea.ui.aftersale;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.PagerAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.OrderTabBean;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleActivity extends BaseActivity {

    /* tabs */
    private CommonTabLayout ctl_sort;

    /* 列表 */
    private ViewPager vp_container;

    private String[] titles;

    private ArrayList<CustomTabEntity> orderTabs;

    private List<Fragment> fragments;

    private PagerAdapter pagerAdapter;

    /* 目标页 */
    private int index = 0;

    @Override
    protected void initValue() {
        // Title order here must match the fragment order added below: apply first, progress
        // second.
        titles = new String[] { getString(R.string.after_sale_apply_txt), getString(R.string.progress_check_txt) };
        // With two pages, the expected values are 0 for apply and 1 for progress.
        index = getIntent().getIntExtra("index", 0);
        setStatusBarDarkMode();
        orderTabs = new ArrayList<>();
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // Both states use the launcher icon, so the tabs differ only by their text.
            orderTabs.add(new OrderTabBean(titles[i], R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }
        fragments.add(new AfterSaleFragment());
        fragments.add(new AfterSaleProgressFragment());
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.after_sale_order_list_txt));
        ctl_sort = findViewById(R.id.ctl_sort);
        vp_container = findViewById(R.id.vp_container);
        setData();
        addListener();
    }

    private void setData() {
        ctl_sort.setTabData(orderTabs);
        vp_container.setAdapter(pagerAdapter);
        // The tab and the pager are both set to index so they agree before the listeners are
        // attached.
        ctl_sort.setCurrentTab(index);
        vp_container.setCurrentItem(index);
    }

    private void addListener() {
        ctl_sort.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps drive the pager; onPageSelected below covers swipes in the other
                // direction.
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
                ctl_sort.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sale;
    }
}
