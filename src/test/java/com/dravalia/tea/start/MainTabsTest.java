/*
 * Robolectric test that MainActivity holds exactly three tab fragments (home, shop, my) in
 * flt_container and switches them by hiding and showing, not by replacing them. Tabs are clicked
 * through the CommonTabLayout's first child, whose children are the tab views. After each click
 * the same fragment instances must still be there, with only the chosen one visible. After
 * recreate, the restored fragments are checked again, with the first tab shown.
 */
package com.dravalia.tea.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.MainActivity;
import com.dravalia.tea.ui.home.HomeFragment;
import com.dravalia.tea.ui.my.MyFragment;
import com.dravalia.tea.ui.shop.ShopFragment;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Issue 4 job 4: the three tabs, each fragment added once and switched by hide/show. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void tabsSwitchFragments() {
        TestSupport.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Lets the fragment transactions and first loads settle before the fragments are read.
        TestSupport.idle(50);
        List<Fragment> fragments = tabFragments(main);
        assertEquals(3, fragments.size());
        assertTrue(fragments.get(0) instanceof HomeFragment);
        assertTrue(fragments.get(1) instanceof ShopFragment);
        assertTrue(fragments.get(2) instanceof MyFragment);
        assertVisible(fragments, 0);
        assertTrue(TestSupport.texts(main).contains("首页|"));

        // The tab views sit inside the layout's first child, so child 2 is the third tab, the my
        // tab.
        ViewGroup tabs = (ViewGroup) ((CommonTabLayout) main.findViewById(R.id.clt_menu)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        TestSupport.idle(20);
        assertVisible(fragments, 2);
        tabs.getChildAt(1).performClick();
        TestSupport.idle(20);
        assertVisible(fragments, 1);
        // An equal list means switching added, removed and replaced nothing.
        assertEquals(fragments, tabFragments(main));

        // recreated (a rotation): the restored fragments are the tabs again, the first one shown
        main = controller.recreate().get();
        TestSupport.idle(50);
        fragments = tabFragments(main);
        assertEquals(3, fragments.size());
        assertVisible(fragments, 0);
    }

    /** The fragments in flt_container (Glide adds a headless one of its own). */
    private static List<Fragment> tabFragments(MainActivity main) {
        List<Fragment> list = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments whose container is flt_container are kept; any other fragment the
            // manager holds would break the count of 3.
            if (f.getId() == R.id.flt_container) {
                list.add(f);
            }
        }
        return list;
    }

    private static void assertVisible(List<Fragment> fragments, int shown) {
        for (int i = 0; i < fragments.size(); i++) {
            // Every fragment but the shown one must be hidden, and the message names the failing
            // index. Example: with shown 1, the expected hidden flags are true, false, true.
            assertEquals("tab " + i, i != shown, fragments.get(i).isHidden());
        }
        assertFalse(fragments.get(shown).isHidden());
    }
}
