/*
 * Runs the app's launch path as a single test. It starts the server and the Wi-Fi machine, opens
 * StartActivity with a launcher intent, and accepts the privacy dialog if one is showing. It then
 * lets time pass until StartActivity asks for MainActivity, builds MainActivity from that intent,
 * and clicks the three bottom tabs in turn. Every step prints the visible texts to standard
 * output, and the only assertion is that MainActivity comes next.
 */
package com.dravalia.tea;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravalia.tea.ui.MainActivity;
import com.dravalia.tea.ui.StartActivity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cloudstub.WifiMachine;

/**
 * Starts the app as the launcher does (`mvn -q test -Dtest=Launch`): the cloud server stand-in and the
 * tea machine in Wi-Fi set-up mode (the BLE one is FastBle's replacement), then StartActivity; prints what each screen shows while it accepts the privacy dialog and waits for MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        TestSupport.server();
        WifiMachine.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        print("StartActivity", TestSupport.texts(start));

        Dialog privacy = ShadowDialog.getLatestDialog();
        // The dialog is optional; if none is showing, the test goes straight on to waiting.
        if (privacy != null && privacy.isShowing()) {
            print("privacy dialog", ((TextView) privacy.findViewById(R.id.tv_remain)).getText().toString());
            privacy.findViewById(R.id.tv_confirm).performClick();
            print("privacy dialog", "accepted");
        }
        // idle runs real time so replies from other threads arrive, and idleFor then moves the
        // looper clock 2 s so delayed posts fire.
        TestSupport.idle(500);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(start).getNextStartedActivity();
        // next is null when nothing was started, and mapping that to null makes the failure an
        // assertion message rather than a NullPointerException.
        assertEquals(MainActivity.class.getName(), next == null ? null : next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup tabs = (ViewGroup) ((CommonTabLayout) main.findViewById(R.id.clt_menu)).getChildAt(0);
        String[] names = {"home", "shop", "my"};
        for (int i = 0; i < names.length; i++) {
            tabs.getChildAt(i).performClick();
            TestSupport.idle(1000);
            print("MainActivity, tab " + names[i], TestSupport.texts(main));
        }
    }

    private static void print(String screen, String texts) {
        System.out.println("== " + screen + ": " + texts);
    }
}
