/*
 * Opens the button variant of the machine screen for an owned, online machine, passing its number
 * and title as extras. It checks the water amount and online status, then sets the temperature
 * with the buttons. Each tap turns the chosen button to the selected colour and changes the state
 * in the stub cloud, shown as temperature/amount.
 */
package com.dravalia.tea.device;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.device.DeviceInfo2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;
import cloudstub.DeviceApi;

/** Job 8: the button variant of the machine screen, started with its extras. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2Test {

    @Test
    public void showsStateAndSetsTemperatureByButton() {
        CloudServer.User u = Phone.loginOnline("13900000801");
        Phone.machine(u, "E10000000801", "办公室茶机");
        DeviceInfo2Activity a = Phone.start(DeviceInfo2Activity.class, "device_id", "E10000000801", "title", "办公室茶机");
        Phone.waitText(a, "当前单次水量：200ml");
        Phone.waitText(a, a.getString(R.string.device_online));
        Button b40 = a.findViewById(R.id.btn_device_temperature_40);
        // Before any tap, the 40 button has the unselected colour.
        assertEquals(a.getColor(R.color.device_temperature_0), b40.getCurrentTextColor());

        b40.performClick();
        TestSupport.waitUntil(() -> b40.getCurrentTextColor() == a.getColor(R.color.device_temperature_1));
        // Tapping the 40 button leaves the cloud state at 45/200: temperature 45 and the amount of
        // 200 unchanged.
        assertEquals("45/200", DeviceApi.state("E10000000801"));

        Button b90 = a.findViewById(R.id.btn_device_temperature_90), b95 = a.findViewById(R.id.btn_device_temperature_95);
        b90.performClick();
        TestSupport.waitUntil(() -> b90.getCurrentTextColor() == a.getColor(R.color.device_temperature_1));
        // The 90 button also gives 95 in the cloud, while the 95 button keeps the unselected
        // colour, so only the tapped button is marked.
        assertEquals("95/200", DeviceApi.state("E10000000801"));
        assertEquals(a.getColor(R.color.device_temperature_0), b95.getCurrentTextColor());
    }
}
