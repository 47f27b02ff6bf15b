/*
 * Hosts the three bottom tabs and shows one tab's fragment at a time in the flt_container view:
 * the previous fragment is hidden, and the chosen one is shown if it already exists or added under
 * a tag otherwise. initValue turns three parallel arrays into tab entries, and initView needs that
 * list before it calls setTabData. tab_index holds the tab that showModule should display and
 * currentTabIndex the tab now shown, so each caller sets tab_index and then calls showModule.
 * Startup creates all three fragments and then selects tab 0.
 */
package com.dravalia.tea.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.MainTabBean;
import com.dravalia.tea.ui.home.HomeFragment;
import com.dravalia.tea.ui.my.MyFragment;
import com.dravalia.tea.ui.shop.ShopFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

	/* 底部按钮 */
	private CommonTabLayout clt_menu;

	/**
	 * titles, checkImgId and unCheckImgId are read at the same index i, so they must keep the same
	 * length and order.
	 */
	private final int[] titles = { R.string.home, R.string.shop, R.string.my };

	private final int[] checkImgId = { R.drawable.home1, R.drawable.shop1,
			R.drawable.my1 };

	private final int[] unCheckImgId = { R.drawable.home0, R.drawable.shop0,
			R.drawable.my0 };

	private ArrayList<CustomTabEntity> mainTabBeen;

	/* fragments */
	private final Fragment[] fragments = new Fragment[3];

	/**
	 * -1 means nothing is shown yet, so the first showModule call has nothing to hide.
	 */
	private int currentTabIndex = -1;

	private int tab_index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initValue() {
		mainTabBeen = new ArrayList<>();
		for (int i = 0; i < titles.length; i++) {
			mainTabBeen.add(new MainTabBean(
					getString(titles[i]), checkImgId[i], unCheckImgId[i]));
		}
	}

	@Override
	protected void initView() {
		clt_menu = $(R.id.clt_menu);
		clt_menu.setTabData(mainTabBeen);
		// Walks indices 0, 1, 2 so each fragment is added once; each call hides the one before,
		// which leaves tab 2 visible until tab 0 is selected below.
		for (int i = 0; i < 3; i++) {
			tab_index = i;
			showModule();
		}
		addListener();
		tab_index = 0;
		clt_menu.setCurrentTab(0);
		showModule();
	}

	private void addListener() {
		clt_menu.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				tab_index = position;
				showModule();
			}

			@Override
			public void onTabReselect(int position) {

			}
		});
	}

	public void showModule() {
		// Selecting the tab already on screen does nothing.
		if (currentTabIndex == tab_index) {
			return;
		}
		final FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		if (currentTabIndex != -1 && fragments[currentTabIndex] != null) {
			trx.hide(fragments[currentTabIndex]);
		}
		if (fragments[tab_index] == null) {
			// After a recreate the fragment manager has already restored this tab's fragment.
			fragments[tab_index] = getSupportFragmentManager().findFragmentByTag(String.valueOf(tab_index));
		}
		if (fragments[tab_index] != null) {
			trx.show(fragments[tab_index]).commit();
		} else {
			switch (tab_index) {
			case 0: {
				fragments[0] = new HomeFragment();
				break;
			}
			case 1: {
				fragments[1] = new ShopFragment();
				break;
			}
			case 2: {
				fragments[2] = new MyFragment();
				break;
			}
			}
			// The tag is the index as text, for example "1" for the shop tab, which is what the
			// findFragmentByTag lookup above relies on.
			trx.add(R.id.flt_container, fragments[tab_index], String.valueOf(tab_index)).commit();
		}
		currentTabIndex = tab_index;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}
}
