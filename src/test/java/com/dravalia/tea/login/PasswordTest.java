/*
 * Tests password login, password reset by SMS code and password change against the test cloud
 * server, with each test creating its own users. passwordLogin fills in and submits the login
 * form. logsIn and refused turn that into an assertion of success (login flag set, stored token
 * equal to the server user's) or of a wrong-password toast with the screen left open. The reset
 * and change tests end by proving that the old password is refused and the new one accepted.
 */
package com.dravalia.tea.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.login.ChangePasswordActivity;
import com.dravalia.tea.ui.login.CheckCode2Activity;
import com.dravalia.tea.ui.login.LoginActivity;
import com.dravalia.tea.ui.login.ResetPasswordActivity;
import com.dravalia.tea.ui.my.SettingActivity;
import com.dravalia.tea.util.SpUtils;
import com.dravalia.tea.util.websocket.WssSingle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudstub.CloudServer;

/** Issue 3 jobs 3-5: log in by password, reset the password, change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private final CloudServer server = TestSupport.server();

    @After
    public void tearDown() {
        // A successful login opens the app's WebSocket singleton; closing it here keeps it from
        // carrying over into the next test.
        WssSingle.getInstance().close();
    }

    private LoginActivity passwordLogin(String mobile, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        // Switches the form to password mode; the assertion checks that the password area became
        // visible.
        Screens.click(login, R.id.tv_login_switch);
        assertTrue(Screens.visible(login, R.id.ll_pwd));
        Screens.type(login, R.id.et_phone, mobile);
        Screens.type(login, R.id.et_pwd, pwd);
        Screens.click(login, R.id.btn_login);
        return login;
    }

    private void logsIn(String mobile, String pwd) {
        // Cleared first so the assertion below proves that this login set it, not an earlier one.
        Config.isLogin = false;
        Screens.waitFinished(passwordLogin(mobile, pwd));
        assertTrue(Config.isLogin);
        // The token stored on the device must be the one the server issued for that mobile.
        assertEquals(server.usersByMobile.get(mobile).token, SpUtils.getInstance().getUser().getToken());
    }

    private void refused(String mobile, String pwd) {
        LoginActivity login = passwordLogin(mobile, pwd);
        Screens.waitToast("密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void logInByPassword() {
        server.addUser("13700000011", "abc123");
        refused("13700000011", "abc999");
        // A two-character password gets the validation toast rather than the wrong-password one.
        passwordLogin("13700000011", "12");
        Screens.waitToast(RuntimeEnvironment.getApplication().getString(R.string.please_input_valid_password));
        logsIn("13700000011", "abc123");
    }

    @Test
    public void resetPassword() {
        String mobile = "13700000021";
        server.addUser(mobile, "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.type(login, R.id.et_phone, mobile);
        Screens.click(login, R.id.tv_find_pwd);
        CheckCode2Activity check = Screens.next(login, CheckCode2Activity.class);
        TestSupport.waitUntil(() -> server.smsCodes.containsKey(mobile) && TestSupport.text(check, R.id.tv_get_code).contains("秒"));
        String code = server.smsCodes.get(mobile);
        // the code is the server's to check: a wrong one is refused with the new password
        Screens.type(check, R.id.et_code, code.equals("1111") ? "2222" : "1111");
        // The check screen moves on with any code; the code is judged only when the reset is
        // confirmed.
        ResetPasswordActivity wrong = Screens.next(check, ResetPasswordActivity.class);
        Screens.type(wrong, R.id.et_pwd, "new123");
        // Mismatched entries give the equal-password toast before the wrong code can be reported.
        Screens.type(wrong, R.id.et_pwd_repeat, "new124");
        Screens.click(wrong, R.id.btn_confirm);
        Screens.waitToast(wrong.getString(R.string.please_input_equal_password));
        Screens.type(wrong, R.id.et_pwd_repeat, "new123");
        Screens.click(wrong, R.id.btn_confirm);
        Screens.waitToast("验证码错误");
        assertFalse(wrong.isFinishing());
        // The refused reset screen is closed by hand, so the next screen started is the one opened
        // with the right code.
        wrong.finish();
        Screens.type(check, R.id.et_code, code);
        ResetPasswordActivity reset = Screens.next(check, ResetPasswordActivity.class);
        Screens.type(reset, R.id.et_pwd, "new123");
        Screens.type(reset, R.id.et_pwd_repeat, "new123");
        Screens.click(reset, R.id.btn_confirm);
        Screens.waitFinished(reset);
        // Robolectric does not deliver activity results, so each finished screen's result is
        // passed back by hand; a successful reset closes the check screen and then the login
        // screen.
        Screens.result(check, reset);
        assertTrue(check.isFinishing());
        Screens.result(login, check);
        assertTrue(login.isFinishing());
        refused(mobile, "abc123");
        logsIn(mobile, "new123");
    }

    @Test
    public void failedResetCodeRequestCanBeRetried() {
        server.addUser("13700000022", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.type(login, R.id.et_phone, "13700000022");
        // The code request comes from the find-password link; resendsOnce makes the server fail it
        // first and then counts the retries.
        Screens.resendsOnce(server, () -> {
            Screens.click(login, R.id.tv_find_pwd);
            return Screens.next(login, CheckCode2Activity.class);
        });
    }

    @Test
    public void changePasswordFromSettings() {
        String mobile = "13700000031";
        // The attempts below assume that this user's current password is abc123.
        TestSupport.login(mobile);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Screens.click(setting, R.id.rl_change_password);
        ChangePasswordActivity change = Screens.next(setting, ChangePasswordActivity.class);
        // Confirming with empty fields must first ask for the old password.
        Screens.click(change, R.id.btn_confirm);
        Screens.waitToast(change.getString(R.string.please_input_old_password));
        Screens.type(change, R.id.et_old_pwd, "abc999");
        Screens.type(change, R.id.et_new_pwd, "new123");
        Screens.click(change, R.id.btn_confirm);
        // A wrong old password gets its own toast, and the typed new password stays in place for
        // the retry.
        Screens.waitToast("原密码错误");
        Screens.type(change, R.id.et_old_pwd, "abc123");
        Screens.click(change, R.id.btn_confirm);
        Screens.waitFinished(change);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        refused(mobile, "abc123");
        logsIn(mobile, "new123");
    }
}
