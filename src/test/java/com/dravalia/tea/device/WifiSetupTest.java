/*
 * Drives Wi-Fi set-up of a new machine through the add-device screen. joinMachine logs in, starts
 * the simulated machine, puts the phone on the home network and opens the screen with that
 * network's name and a password. It then clicks configure, which must open the system Wi-Fi
 * settings, joins the machine's network and advances time. The tests then check three outcomes: a
 * handoff to the next screen with the machine's MAC, nothing started once the screen is gone, and
 * a failure dialog for a wrong password.
 */
package com.dravalia.tea.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.device.AddDevice2Activity;
import com.dravalia.tea.ui.device.AddDevice3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cloudstub.WifiMachine;

/** Job 3: set-up over the machine's "HCL" access point and UDP. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {

    /**
     * Kept as a field so a test can still drive the screen's lifecycle after joinMachine returns,
     * as leavingTheScreenEndsTheSetUp does.
     */
    private ActivityController<AddDevice2Activity> screen;

    private AddDevice2Activity joinMachine(String pwd) throws Exception {
        TestSupport.login("13900000301");
        WifiMachine.start();
        // The machine knows HomeWifi only by the password "secret", so any other pwd, such as
        // "wrong", should make its join fail.
        WifiMachine.networks.put("HomeWifi", "secret");
        Phone.joinWifi("HomeWifi");
        screen = Robolectric.buildActivity(AddDevice2Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddDevice2Activity.class).putExtra("ssid", "HomeWifi").putExtra("pwd", pwd)).setup();
        AddDevice2Activity a = screen.get();
        a.findViewById(R.id.btn_config).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, Phone.next(a).getAction());
        // The screen must show the machine network's name once the phone has joined it.
        Phone.joinWifi("HCL-5A3F", a);
        Phone.waitText(a, "HCL-5A3F");
        Phone.advance(8000);
        return a;
    }

    @Test
    public void machineJoinsTheWifiAndComesOnline() throws Exception {
        AddDevice2Activity a = joinMachine("secret");
        // the machine leaves set-up mode: the phone is back on its own network
        Phone.joinWifi("HomeWifi", a);
        Intent next = Phone.next(a);
        assertEquals(AddDevice3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(WifiMachine.mac, next.getStringExtra("mac"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the polling dialog closes
    }

    @Test
    public void leavingTheScreenEndsTheSetUp() throws Exception {
        AddDevice2Activity a = joinMachine("secret");
        screen.pause().stop().destroy();
        Phone.joinWifi("HomeWifi", a);
        TestSupport.idle(7000);
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordFailsTheSetUp() throws Exception {
        AddDevice2Activity a = joinMachine("wrong");
        TestSupport.waitUntil(() -> Phone.find(Phone.dialog().getWindow().getDecorView(), "配网失败") != null);
        Phone.dialog().cancel(); // back: the screen is ready for another try
        TestSupport.idle(50);
        assertTrue(a.findViewById(R.id.btn_config).isEnabled());
    }
}
