/*
 * Drives the BLE set-up step, which is started with the Wi-Fi ssid and password as extras. The
 * step scans for machines, and tapping a listed one sends the set-up and polls, with a dialog up,
 * until the machine comes online. When it does, the step opens the bind screen with the scanned
 * name as the "mac" extra. A set-up the machine never confirms ends after a timeout, and Bluetooth
 * turned off before the tap fails the set-up.
 */
package com.dravalia.tea.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.device.AddDevice2BleActivity;
import com.dravalia.tea.ui.device.AddDevice3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: set-up over BLE. */
@RunWith(RobolectricTestRunner.class)
public class BleSetupTest {

    /** Logs in and opens the BLE step; waits until the scan lists the machine. */
    private static AddDevice2BleActivity scan(String mobile, String ssid) {
        TestSupport.login(mobile);
        Phone.bluetoothOn();
        AddDevice2BleActivity a = Phone.start(AddDevice2BleActivity.class, "ssid", ssid, "pwd", "secret");
        RecyclerView list = a.findViewById(R.id.rv_device_list);
        // Exactly one scanned row is expected, so every test taps the row at index 0.
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        return a;
    }

    @Test
    public void scanTapAndTheMachineComesOnline() {
        AddDevice2BleActivity a = scan("13900000401", "HomeWifi");
        RecyclerView list = a.findViewById(R.id.rv_device_list);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_bt_name);
        // The scanned machine's row shows a name beginning with HCL.
        assertTrue(name.getText().toString().startsWith("HCL"));
        list.getChildAt(0).performClick();
        Intent next = Phone.next(a);
        assertEquals(AddDevice3Activity.class.getName(), next.getComponent().getClassName());
        // The "mac" extra handed to the bind step is the name shown in the scanned row.
        assertEquals(name.getText().toString(), next.getStringExtra("mac"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the polling dialog closes
    }

    @Test
    public void aMachineThatDoesNotConfirmTimesOut() {
        // The empty ssid is the case the stub machine never confirms, so the polling never
        // succeeds.
        AddDevice2BleActivity a = scan("13900000403", ""); // a set-up line the machine does not take
        ((RecyclerView) a.findViewById(R.id.rv_device_list)).getChildAt(0).performClick();
        // After a short idle lets the tap's work start, the main looper's clock is moved 15 s
        // ahead to reach the set-up timeout.
        TestSupport.idle(50);
        Phone.advance(15000);
        Phone.waitToast("配网超时");
        // The timeout opens no further screen.
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void bluetoothOffBeforeTheTapFailsTheSetUp() {
        RecyclerView list = scan("13900000402", "HomeWifi").findViewById(R.id.rv_device_list);
        // Bluetooth is turned off after the scan has listed the machine but before the row is
        // tapped.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        list.getChildAt(0).performClick();
        Phone.waitToast("配网失败");
    }
}
