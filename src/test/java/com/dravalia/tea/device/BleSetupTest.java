package com.dravalia.tea.device;

import static org.junit.Assert.assertEquals;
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

/** Job 4: set-up over BLE. */
@RunWith(RobolectricTestRunner.class)
public class BleSetupTest {

    @Test
    public void scanTapAndTheMachineComesOnline() {
        TestSupport.login("13900000401");
        Phone.bluetoothOn();
        AddDevice2BleActivity a = Phone.start(AddDevice2BleActivity.class, "ssid", "HomeWifi", "pwd", "secret");
        RecyclerView list = a.findViewById(R.id.rv_device_list);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_bt_name);
        assertTrue(name.getText().toString().startsWith("HCL"));
        list.getChildAt(0).performClick();
        Intent next = Phone.next(a);
        assertEquals(AddDevice3Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(name.getText().toString(), next.getStringExtra("mac"));
    }

    @Test
    public void bluetoothOffBeforeTheTapFailsTheSetUp() {
        TestSupport.login("13900000402");
        Phone.bluetoothOn();
        AddDevice2BleActivity a = Phone.start(AddDevice2BleActivity.class, "ssid", "HomeWifi", "pwd", "secret");
        RecyclerView list = a.findViewById(R.id.rv_device_list);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        list.getChildAt(0).performClick();
        Phone.waitToast("配网失败");
    }
}
