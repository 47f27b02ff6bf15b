package com.dravalia.tea;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravalia.tea.bean.LoginResultBean;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.SpUtils;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;

/** Shared test plumbing: the server stand-in, a logged-in session, and waiting for the app's async work. */
public final class TestSupport {

    private TestSupport() {
    }

    public static CloudServer server() {
        return CloudServer.start();
    }

    /** A user known to the server (registered on first use), logged in on the device as the app stores it. */
    public static CloudServer.User login(String mobile) {
        CloudServer.User u = server().addUser(mobile, "abc123");
        Gson gson = new Gson();
        SpUtils.getInstance().saveUser(gson.fromJson(gson.toJson(u), LoginResultBean.DataBean.UserInfoBean.class));
        Config.isLogin = true;
        return u;
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            idle(20);
        }
    }

    /** Runs the main looper for ms of real time, so replies from other threads arrive. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper and lets its clock run 100 ms, so delayed work and layouts happen too. */
    public static void frames() {
        idle(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for cond, running frames() between checks; fails after 10 s. */
    public static void until(BooleanSupplier cond) {
        waitUntil(() -> {
            frames();
            return cond.getAsBoolean();
        });
    }

    public static void click(View v) {
        v.performClick();
        frames();
    }

    /** Starts a screen as the app does (the server stand-in running). */
    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        server();
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Sends one request the way the app does (HttpUtils, the stored session) and returns the answer. */
    public static String call(String url, Object... kv) {
        String[] out = new String[1];
        HttpUtils h = HttpUtils.getInsance().get(RuntimeEnvironment.getApplication(), url);
        for (int i = 0; i < kv.length; i += 2) h.addParam((String) kv[i], kv[i + 1]);
        h.excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                out[0] = response.body();
            }
        });
        waitUntil(() -> out[0] != null);
        return out[0];
    }

    /** Answers the latest dialog (RemainDialog) with its confirm button. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idle(50);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible texts of a screen, joined by "|". */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
