/*
 * Tests SMS-code login and registration against the test cloud server, with the test registered on
 * EventBus to count login-state events. Each test starts logged out, with no socket and a fresh
 * login screen. askCode ticks the agreement, submits a mobile and waits until the server has
 * recorded a code. A known number closes the code screen with the session stored and the WebSocket
 * logged in; an unknown one goes on to registration. Results are handed back through
 * Screens.result so the parent screens close in turn.
 */
package com.dravalia.tea.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.event.OnLoginStateChangeEvent;
import com.dravalia.tea.ui.GeneralWebActivity;
import com.dravalia.tea.ui.login.CheckCodeActivity;
import com.dravalia.tea.ui.login.LoginActivity;
import com.dravalia.tea.ui.login.RegActivity;
import com.dravalia.tea.util.SpUtils;
import com.dravalia.tea.util.websocket.WssConst;
import com.dravalia.tea.util.websocket.WssSingle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cloudstub.CloudServer;

/** Issue 3 jobs 1 and 2: log in by SMS code (session, event, WebSocket); an unknown number registers. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    /**
     * Subscribers default to the posting thread, which may not be the test's, so a copy-on-write
     * list is used.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final CloudServer server = TestSupport.server();
    private LoginActivity login;

    @Subscribe
    public void onLoginState(OnLoginStateChangeEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // Closes any socket left from earlier and clears the login flag, so each test starts
        // logged out.
        WssSingle.getInstance().close();
        Config.isLogin = false;
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        WssSingle.getInstance().close();
    }

    private CheckCodeActivity askCode(String mobile) {
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        Screens.type(login, R.id.et_phone, mobile);
        Screens.click(login, R.id.btn_login);
        CheckCodeActivity check = Screens.next(login, CheckCodeActivity.class);
        // The code screen opens before the request finishes, so the test waits until the server
        // holds a code for this number.
        TestSupport.waitUntil(() -> server.smsCodes.containsKey(mobile));
        return check;
    }

    @Test
    public void knownNumberLogsIn() {
        CloudServer.User u = server.addUser("13700000001", "abc123");
        CheckCodeActivity check = askCode(u.mobile);
        // Typing the right code is enough; the screen finishes without a confirm click.
        Screens.type(check, R.id.et_code, server.smsCodes.get(u.mobile));
        Screens.waitFinished(check);
        assertEquals(u.token, SpUtils.getInstance().getUser().getToken());
        assertTrue(Config.isLogin);
        // Exactly one event, so the login is announced once.
        assertEquals(1, events.size());
        TestSupport.waitUntil(() -> server.wsLoggedIn(u));
        Screens.result(login, check);
        assertTrue(login.isFinishing());

        // the server drops the socket: a send opens a new one, and when that is dropped too it reconnects (after 10 s)
        server.dropWs(u);
        // Waits until the client has seen the drop, so that the send goes through the
        // reopen-on-send path.
        TestSupport.waitUntil(() -> !WssSingle.getInstance().isValid());
        WssSingle.getInstance().send(WssConst.HEART);
        TestSupport.waitUntil(() -> server.wsLoggedIn(u));
        server.dropWs(u);
        TestSupport.waitUntil(() -> !server.wsLoggedIn(u));
        // Polls for up to 15 s of real time, which leaves room for the 10 s reconnect delay.
        long end = System.currentTimeMillis() + 15000;
        while (!server.wsLoggedIn(u) && System.currentTimeMillis() < end) TestSupport.idle(100);
        assertTrue(server.wsLoggedIn(u));
    }

    @Test
    public void unknownNumberRegisters() {
        String mobile = "13700000002";
        CheckCodeActivity check = askCode(mobile);
        String code = server.smsCodes.get(mobile);
        Screens.type(check, R.id.et_code, code);
        RegActivity reg = Screens.next(check, RegActivity.class);
        // The checked code is passed on to registration in the intent.
        assertEquals(code, reg.getIntent().getStringExtra("code"));
        // A two-character password must be refused with the validation toast before a valid one is
        // accepted.
        Screens.type(reg, R.id.et_pwd, "12");
        Screens.click(reg, R.id.btn_confirm);
        Screens.waitToast(reg.getString(R.string.please_input_valid_password));
        Screens.type(reg, R.id.et_pwd, "pw1234");
        Screens.click(reg, R.id.btn_confirm);
        Screens.waitFinished(reg);
        CloudServer.User u = server.usersByMobile.get(mobile);
        // Registration creates the server user with the chosen password and logs the phone in with
        // that user's token.
        assertEquals("pw1234", u.pwd);
        assertEquals(u.token, SpUtils.getInstance().getUser().getToken());
        assertEquals(1, events.size());
        TestSupport.waitUntil(() -> server.wsLoggedIn(u));
        Screens.result(check, reg);
        assertTrue(check.isFinishing());
        Screens.result(login, check);
        assertTrue(login.isFinishing());
    }

    @Test
    public void failedCodeRequestCanBeRetried() {
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        // The agreement and number are set before resendsOnce opens the code screen, because the
        // login click must pass validation.
        Screens.type(login, R.id.et_phone, "13700000004");
        Screens.resendsOnce(server, () -> {
            Screens.click(login, R.id.btn_login);
            return Screens.next(login, CheckCodeActivity.class);
        });
    }

    @Test
    public void checksAgreementPhoneAndCode() {
        Screens.click(login, R.id.tv_user_protocol);
        // Each link starts a web page, and the title extra tells the two apart.
        assertEquals("服务协议", shadowOf(login).getNextStartedActivity().getStringExtra("title"));
        Screens.click(login, R.id.tv_user_privacy);
        Intent web = shadowOf(login).getNextStartedActivity();
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("title"));
        Screens.type(login, R.id.et_phone, "13700000003");
        Screens.click(login, R.id.btn_login);
        // Without the agreement ticked, even a valid number is refused.
        Screens.waitToast(login.getString(R.string.please_check_agreement));
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        // A seven-digit number fails the phone check.
        Screens.type(login, R.id.et_phone, "1370000");
        Screens.click(login, R.id.btn_login);
        Screens.waitToast(login.getString(R.string.please_input_valid_phone));

        CheckCodeActivity check = askCode("13700000003");
        String sent = server.smsCodes.get("13700000003");
        // Any code other than the one sent is refused, and the code screen stays open.
        Screens.type(check, R.id.et_code, sent.equals("1111") ? "2222" : "1111");
        Screens.waitToast("验证码错误");
        assertFalse(check.isFinishing());
    }
}
