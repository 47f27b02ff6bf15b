package com.dravalia.tea.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import cloudstub.CloudServer;

/** Moves through the account screens as the app does: the screen a click starts, and results handed back. */
final class Screens {

    private Screens() {
    }

    /** The screen `from` started for a result (waits for it), created from that intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        TestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    /** Hands the finished child's result to the parent, as the framework does. */
    static void result(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        TestSupport.idle(10);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle(10);
    }

    /** Waits for a toast with this text, then forgets the toasts shown so far. */
    static void waitToast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static void waitFinished(Activity a) {
        TestSupport.waitUntil(a::isFinishing);
    }

    /**
     * Opens a code screen while the server's getCode fails: the label offers a retry, and a tap, or
     * two quick ones, sends one request, again after a countdown ends (three in all).
     */
    static void resendsOnce(CloudServer server, Supplier<Activity> open) {
        CloudServer.Endpoint getCode = server.endpoint("getCode");
        AtomicInteger asked = new AtomicInteger();
        AtomicBoolean down = new AtomicBoolean(true);
        server.on("getCode", r -> {
            asked.incrementAndGet();
            if (down.get()) throw new IllegalStateException("down");
            return getCode.handle(r);
        });
        try {
            Activity check = open.get();
            TestSupport.waitUntil(() -> TestSupport.text(check, R.id.tv_get_code).equals("重新获取验证码"));
            down.set(false);
            for (int round = 0; round < 2; round++) {
                click(check, R.id.tv_get_code);
                click(check, R.id.tv_get_code);
                TestSupport.waitUntil(() -> TestSupport.text(check, R.id.tv_get_code).contains("秒"));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
                assertEquals("重新获取验证码", TestSupport.text(check, R.id.tv_get_code));
            }
            assertEquals(3, asked.get());
        } finally {
            server.on("getCode", getCode);
        }
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
