/*
 * Robolectric tests of StartActivity: the first-run consent dialog, the splash that opens
 * MainActivity after a delay, and logging in again with a stored token. State between launches
 * lives in the Privacy preferences (isFirstIn), Config.isLogin and the user SpUtils saves, and
 * each test sets what it needs before it launches. launch starts the activity as the launcher
 * would, started reads the next intent it fired, and opensMain moves the main looper's clock
 * forward and checks that MainActivity opened and the splash is finishing. tearDown closes the
 * shared WssSingle connection after each test.
 */
package com.dravalia.tea.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.GeneralWebActivity;
import com.dravalia.tea.ui.MainActivity;
import com.dravalia.tea.ui.StartActivity;
import com.dravalia.tea.util.SpUtils;
import com.dravalia.tea.util.websocket.WssSingle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cloudstub.CloudServer;

/** Issue 4 jobs 2-3 (consent, splash) and issue 3 job 6 (stay logged in). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * JUnit makes a new instance for each test, so this initializer gets the server ready before
     * every test body.
     */
    private final CloudServer server = TestSupport.server();

    @After
    public void tearDown() {
        WssSingle.getInstance().close();
    }

    /**
     * The MAIN action and LAUNCHER category make this look like a start from the home screen, and
     * setup() runs the activity through resume.
     */
    static StartActivity launch() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        return Robolectric.buildActivity(StartActivity.class, i).setup().get();
    }

    static SharedPreferences privacy() {
        // In these tests a missing isFirstIn is read with the default true, which stands for a
        // fresh install.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Privacy", Context.MODE_PRIVATE);
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Gives null when the activity started nothing, otherwise the full class name.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The splash waits its time, then MainActivity opens and the splash closes. */
    private static void opensMain(StartActivity a, long seconds) {
        // idleFor advances looper time, not wall time: it runs every task due within the given
        // seconds, so any splash delay up to that length fires here.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        assertEquals(MainActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstStartAsksConsentThenSplash() {
        StartActivity a = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView remain = dialog.findViewById(R.id.tv_remain);
        // The dialog text holds two links in order: the first opens the service agreement and the
        // second the privacy policy, both in GeneralWebActivity.
        ClickableSpan[] links = ((Spanned) remain.getText()).getSpans(0, remain.length(), ClickableSpan.class);
        links[0].onClick(remain);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("服务协议", web.getStringExtra("title"));
        links[1].onClick(remain);
        assertEquals("隐私政策", shadowOf(a).getNextStartedActivity().getStringExtra("title"));

        // Confirm must close the dialog and store isFirstIn as false; the splash image then loads,
        // and nothing starts until looper time moves on.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(privacy().getBoolean("isFirstIn", true));
        ImageView splash = a.findViewById(R.id.img_splash);
        TestSupport.waitUntil(() -> splash.getDrawable() != null);
        assertNull(started(a));
        opensMain(a, 2);
    }

    @Test
    public void cancelClosesAndSecondStartSkipsConsent() {
        StartActivity a = launch();
        // Cancel finishes the activity without storing consent, so isFirstIn still reads as true.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(a.isFinishing());
        assertTrue(privacy().getBoolean("isFirstIn", true));
        assertNull(started(a));

        // commit writes synchronously, so the flag is stored before the next launch reads it.
        privacy().edit().putBoolean("isFirstIn", false).commit();
        // After the reset, getLatestDialog reports only dialogs from the second launch.
        ShadowDialog.reset();
        StartActivity b = launch();
        assertNull(ShadowDialog.getLatestDialog());
        opensMain(b, 2);
    }

    @Test
    public void storedTokenLogsIn() {
        CloudServer.User u = TestSupport.login("13700000041");
        // isLogin is cleared first, so seeing it become true proves the start screen logged in
        // with the stored token.
        Config.isLogin = false;
        privacy().edit().putBoolean("isFirstIn", false).commit();
        StartActivity a = launch();
        TestSupport.waitUntil(() -> Config.isLogin);
        assertEquals(u.token, SpUtils.getInstance().getUser().getToken());
        // Once logged in, one second of looper time is enough for the splash to open MainActivity.
        opensMain(a, 1);
    }

    @Test
    public void leavingTheSplashOpensNothing() {
        privacy().edit().putBoolean("isFirstIn", false).commit();
        StartActivity a = launch();
        // Finishing before the delay ends must cancel the pending open: three seconds later
        // nothing has been started.
        a.finish();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(started(a));

        TestSupport.login("13700000042");
        StartActivity b = launch();
        b.finish();
        // In the logged-in case, background login work is allowed to run before the splash delay
        // passes, and still nothing opens.
        TestSupport.idle(1000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(started(b));
    }

    @Test
    public void unknownTokenClearsSession() {
        // The server does not know this token. The start screen must clear the saved token and
        // isLogin, yet still go on to MainActivity.
        SpUtils.getInstance().saveStr("token", "no-such-token");
        Config.isLogin = true;
        privacy().edit().putBoolean("isFirstIn", false).commit();
        StartActivity a = launch();
        TestSupport.waitUntil(() -> SpUtils.getInstance().getUser().getToken().isEmpty());
        assertFalse(Config.isLogin);
        opensMain(a, 1);
    }
}
