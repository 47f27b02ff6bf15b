/*
 * Tests that, while logged out, clicks on the My header and on every menu row start the login
 * screen, and that after a login the same clicks open the profile and each row's page. The header
 * test logs in through TestSupport and then posts a login-state event so the open tab refreshes.
 * Logging out is confirmed in its dialog and must clear the login flag, the stored token and the
 * socket, and reset both the My and Home headers.
 */
package com.dravalia.tea.my;

import static com.dravalia.tea.TestSupport.confirmDialog;
import static com.dravalia.tea.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.MainActivity;
import com.dravalia.tea.ui.login.LoginActivity;
import com.dravalia.tea.ui.my.UserInfoActivity;
import com.dravalia.tea.util.SpUtils;
import com.dravalia.tea.util.websocket.WssSingle;
import com.dravalia.tea.event.OnLoginStateChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;

/** Issue 9 jobs 1, 2 and 9: the My tab's header, menu rows and log out, in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyTest extends MyScreens {

    @Test
    public void header_loggedOutOpensLogin_thenFollowsLogin() {
        openMy();
        assertEquals(main.getString(R.string.login_reg), text(my, R.id.tv_username));
        assertEquals(View.GONE, my.getView().findViewById(R.id.iv_logout).getVisibility());
        click(my.getView().findViewById(R.id.riv_head));
        assertEquals(LoginActivity.class.getName(), started(main));
        click(my.getView().findViewById(R.id.rl_header));
        assertEquals(LoginActivity.class.getName(), started(main));

        // After logging in, the test posts the login-state event itself and idles so the tab can
        // update its header.
        CloudServer.User u = TestSupport.login("13890000001");
        EventBus.getDefault().post(new OnLoginStateChangeEvent());
        TestSupport.idle(50);
        assertEquals(u.nickname, text(my, R.id.tv_username));
        assertEquals(View.VISIBLE, my.getView().findViewById(R.id.iv_logout).getVisibility());
        click(my.getView().findViewById(R.id.riv_head));
        assertEquals(UserInfoActivity.class.getName(), started(main));
    }

    @Test
    public void menuRows_askLoginFirst_thenOpenTheirPages() {
        openMy();
        for (int row : ROWS) {
            click(my.getView().findViewById(row));
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        // No event is posted here, because the rows check the login at the time they are clicked.
        TestSupport.login("13890000002");
        for (int i = 0; i < ROWS.length; i++) {
            click(my.getView().findViewById(ROWS[i]));
            assertEquals(PAGES[i].getName(), started(main));
        }
    }

    @Test
    public void logout_clearsSessionAndClosesSocket() {
        // Logged in before the screen opens, so the tab starts in the logged-in state.
        TestSupport.login("13890000003");
        openMy();
        click(my.getView().findViewById(R.id.iv_logout));
        confirmDialog();
        assertFalse(Config.isLogin);
        // Read with an empty default, so a missing token and a cleared one both read as "".
        assertEquals("", SpUtils.getInstance().readStr("token", ""));
        assertTrue(WssSingle.isMeClose);
        assertEquals(main.getString(R.string.login_reg), text(my, R.id.tv_username));
        assertEquals(View.GONE, my.getView().findViewById(R.id.iv_logout).getVisibility());
        assertEquals(main.getString(R.string.login_reg), text(home, R.id.tv_username));
    }
}
