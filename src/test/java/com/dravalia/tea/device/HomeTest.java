/*
 * Exercises Home's device grid, which loads the user's machines in pages of 20 with a count label.
 * The tests cover load-more and refresh, a nickname change showing on Home, logout emptying the
 * grid and a new login starting again at page one. They also cover a failed page that is asked for
 * again, a malformed first page that empties the grid, and a logged-out Home that lists nothing
 * and sends the add button to login. homeOf21 gives each test a user with one machine more than a
 * page.
 */
package com.dravalia.tea.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.event.OnLoginStateChangeEvent;
import com.dravalia.tea.ui.MainActivity;
import com.dravalia.tea.ui.login.LoginActivity;
import com.dravalia.tea.ui.my.ModifyNicknameActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;

/** Job 1: the device grid on Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** A user with 21 machines (numbered from prefix) logged in, and Home showing the first 20. */
    private static MainActivity homeOf21(String mobile, String prefix) {
        CloudServer.User u = TestSupport.login(mobile);
        // Machine numbers are the prefix plus four digits, so prefix "H1" and i = 1 give "H10001",
        // and names run from 茶机1 to 茶机21.
        for (int i = 1; i <= 21; i++) Phone.machine(u, String.format(prefix + "%04d", i), "茶机" + i);
        MainActivity a = Phone.start(MainActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_device_list);
        // Only 20 of the 21 machines arrive, which shows the first page is capped at 20.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        return a;
    }

    @Test
    public void listsByPagesFollowsNicknameAndEmptiesOnLogout() {
        MainActivity a = homeOf21("13900000101", "H1");
        RecyclerView rv = a.findViewById(R.id.rv_device_list);
        Phone.waitText(a, "20台设备");
        // The trailing | keeps 茶机1 from matching 茶机10 to 茶机19.
        Phone.waitText(a, "茶机1|");

        ((SmartRefreshLayout) a.findViewById(R.id.srl_device_list)).autoLoadMore();
        // Load-more asks for page two, which holds the 21st machine, and the count label follows
        // the rows.
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 21);
        Phone.waitText(a, "21台设备");
        Phone.advance(1000); // the load-more footer settles
        // The refresh button drops page two and reloads page one.
        a.findViewById(R.id.iv_refresh_device).performClick();
        TestSupport.until(() -> rv.getAdapter().getItemCount() == 20);

        // The nickname screen is started on its own here; saving there is enough for Home to show
        // the new name.
        ModifyNicknameActivity nick = Phone.start(ModifyNicknameActivity.class, "nickname", "茶友");
        ((EditText) nick.findViewById(R.id.et_name)).setText("新昵称");
        nick.findViewById(R.id.btn_save).performClick();
        Phone.waitText(a, "新昵称");

        Phone.advance(1000);
        ((SmartRefreshLayout) a.findViewById(R.id.srl_device_list)).autoLoadMore();
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 21);
        // Page two is loaded again first, so that logout is seen to clear more than one page.
        a.findViewById(R.id.iv_logout).performClick();
        TestSupport.confirmDialog();
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 0);
        Phone.waitText(a, "0台设备");

        TestSupport.login("13900000101"); // logs in again: the grid starts over at page one
        // Posting the login-state event makes Home reload, as a login elsewhere in the app would.
        EventBus.getDefault().post(new OnLoginStateChangeEvent());
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        Phone.waitText(a, "20台设备");
    }

    @Test
    public void aFailedPageIsAskedAgainAndABadFirstPageEmptiesTheGrid() {
        MainActivity a = homeOf21("13900000103", "H3");
        RecyclerView rv = a.findViewById(R.id.rv_device_list);
        SmartRefreshLayout srl = a.findViewById(R.id.srl_device_list);
        // The shared helper drives the failing page through load-more and the malformed first page
        // through Home's refresh button.
        Phone.failedPageThenBadFirstPage("getUserDeviceList", srl, rv, () -> a.findViewById(R.id.iv_refresh_device).performClick());
        Phone.waitText(a, "0台设备");
    }

    @Test
    public void loggedOutListsNothingUntilLogin() {
        // The user exists on the stub server but the app holds no login, so Home must not ask for
        // that user's machines.
        Config.isLogin = false;
        CloudServer.User u = TestSupport.server().addUser("13900000102", "abc123");
        Phone.machine(u, "H20000000102", "卧室茶机");
        MainActivity a = Phone.start(MainActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_device_list);
        // The count is checked at once, with no wait, so nothing may have been listed even
        // briefly.
        assertEquals(0, rv.getAdapter().getItemCount());
        Phone.waitText(a, "0台设备");

        // While logged out, the add button opens login instead of the add flow.
        a.findViewById(R.id.iv_add_device).performClick();
        Intent next = Phone.next(a);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Phone.start(next);
        login.findViewById(R.id.tv_login_switch).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000102");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("abc123");
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        // Logging in from there makes the Home already running reload and show the user's one
        // machine.
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        Phone.waitText(a, "卧室茶机");
        Phone.waitText(a, "1台设备");
    }
}
