/*
 * Base class for the My tab tests. Each test starts logged out; openMy builds MainActivity, clicks
 * the third tab and picks the My and Home fragments out of the fragment manager, and the
 * controller is torn down after the test. ROWS and PAGES are parallel arrays, so the menu row at
 * index i must open the page class at the same index. started and text read what a click launched
 * and what a fragment shows.
 */
package com.dravalia.tea.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.MainActivity;
import com.dravalia.tea.ui.aftersale.AfterSaleActivity;
import com.dravalia.tea.ui.cart.AddrListActivity;
import com.dravalia.tea.ui.cart.CartActivity;
import com.dravalia.tea.ui.home.HomeFragment;
import com.dravalia.tea.ui.my.CollectionActivity;
import com.dravalia.tea.ui.my.MyFragment;
import com.dravalia.tea.ui.my.SettingActivity;
import com.dravalia.tea.ui.order.OrderLogActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's main screen on the My tab, shared by the My tests. */
public abstract class MyScreens {
    static final int[] ROWS = {R.id.rl_my_order, R.id.rl_my_service, R.id.rl_my_cart, R.id.rl_my_fav,
            R.id.rl_my_address, R.id.rl_my_setting};
    static final Class<?>[] PAGES = {OrderLogActivity.class, AfterSaleActivity.class, CartActivity.class,
            CollectionActivity.class, AddrListActivity.class, SettingActivity.class};

    ActivityController<MainActivity> controller;
    MainActivity main;
    Fragment my, home;

    @Before
    public void loggedOut() {
        TestSupport.server();
        Config.isLogin = false;
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Starts the app's main screen and selects the My tab. */
    void openMy() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The tab buttons sit inside the first child of clt_menu, and index 2 is the My tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.clt_menu)).getChildAt(0);
        TestSupport.click(tabs.getChildAt(2));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) my = f;
            if (f instanceof HomeFragment) home = f;
        }
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Gives null when nothing was started, so a test can spot a click that opened no screen.
        return i == null ? null : i.getComponent().getClassName();
    }

}
