/*
 * Walks the first add-device step from the Home add button: the Wi-Fi name comes from the phone's
 * connected network, the password is typed in, and the help link opens a web screen. Each tap on
 * Next opens a generation sheet. The first generation leads to the Wi-Fi step and the second to
 * the BLE step, both carrying the ssid and password. The second test covers the refusals that stop
 * the flow: denied permissions on Home, and a second-generation choice on a phone that has not
 * declared BLE.
 */
package com.dravalia.tea.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.GeneralWebActivity;
import com.dravalia.tea.ui.MainActivity;
import com.dravalia.tea.ui.device.AddDevice1Activity;
import com.dravalia.tea.ui.device.AddDevice2Activity;
import com.dravalia.tea.ui.device.AddDevice2BleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Job 2: from Home's add button to the Wi-Fi step and the choice of generation (Bluetooth turned on on the way). */
@RunWith(RobolectricTestRunner.class)
public class AddDevice1Test {

    @Test
    public void asksWifiThenGeneration() {
        // Login, Wi-Fi, Bluetooth and every permission are set before Home starts, so the add
        // button opens the step without asking for anything.
        TestSupport.login("13900000201");
        Phone.joinWifi("HomeWifi");
        Phone.bluetoothOn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        MainActivity home = Phone.start(MainActivity.class);
        home.findViewById(R.id.iv_add_device).performClick();
        // The tap only queues an intent; Phone.next takes it from Home and Phone.start builds that
        // activity.
        AddDevice1Activity a = Phone.start(Phone.next(home));
        assertEquals(AddDevice1Activity.class, a.getClass());
        // The name field is filled in from the SSID that Phone.joinWifi gave the phone's
        // WifiManager.
        assertEquals("HomeWifi", ((EditText) a.findViewById(R.id.et_wifi_name)).getText().toString());
        ((EditText) a.findViewById(R.id.et_wifi_psw)).setText("secret");

        // The help link opens the general web screen with its page address in the "url" extra.
        a.findViewById(R.id.tv_wifi_qa).performClick();
        Intent help = Phone.next(a);
        assertEquals(GeneralWebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://help.vendor.example/doc/qa.html", help.getStringExtra("url"));

        a.findViewById(R.id.btn_next).performClick();
        // The first-generation entry leads to the Wi-Fi step, which takes the ssid and pwd extras.
        Phone.sheetChoose("第一代");
        Intent first = Phone.next(a);
        assertEquals(AddDevice2Activity.class.getName(), first.getComponent().getClassName());
        assertEquals("HomeWifi", first.getStringExtra("ssid"));
        assertEquals("secret", first.getStringExtra("pwd"));

        // Each Next tap opens the sheet again, so the second choice is made on the same activity.
        a.findViewById(R.id.btn_next).performClick();
        Phone.sheetChoose("第二代");
        Intent second = Phone.next(a);
        assertEquals(AddDevice2BleActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("secret", second.getStringExtra("pwd"));

        // With the adapter off, the second generation first asks the system to turn Bluetooth on
        // instead of opening the BLE step.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        a.findViewById(R.id.btn_next).performClick();
        Phone.sheetChoose("第二代");
        Intent enable = Phone.next(a);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The adapter is switched on before the request returns RESULT_OK, and the activity then
        // goes on to the BLE step with the same Wi-Fi extras.
        shadowOf(a).receiveResult(enable, Activity.RESULT_OK, null);
        Intent afterEnable = Phone.next(a);
        assertEquals(AddDevice2BleActivity.class.getName(), afterEnable.getComponent().getClassName());
        assertEquals("HomeWifi", afterEnable.getStringExtra("ssid"));
        assertEquals("secret", afterEnable.getStringExtra("pwd"));
        // The step stays open behind the next one, so the user can come back to it.
        assertFalse(a.isFinishing());
    }

    @Test
    public void deniedLocationOrNoBleStopsTheFlow() {
        TestSupport.login("13900000202");
        Phone.joinWifi("HomeWifi");
        MainActivity home = Phone.start(MainActivity.class);
        home.findViewById(R.id.iv_add_device).performClick();
        // Without granted permissions, the add button on Home asks for them instead of opening the
        // step.
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        // Every requested permission is answered as denied, and the array is sized from the
        // request so none is left unanswered.
        int[] denied = new int[ask.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
        Phone.waitToast(home.getString(R.string.please_open_limit));

        // Phone.bluetoothOn is not called in this test, so the BLE feature is never declared.
        AddDevice1Activity a = Phone.start(AddDevice1Activity.class); // a phone without BLE
        a.findViewById(R.id.btn_next).performClick();
        Phone.sheetChoose("第二代");
        Phone.waitToast("请打开蓝牙权限");
    }
}
