/*
 * Covers the bind step that opens once a machine is online. It prefills the machine number from
 * the "mac" extra and checks it with the cloud. On a confirm tap it refuses an empty name and
 * otherwise binds the machine and closes with RESULT_OK. Home, receiving that result for the
 * intent it started, reloads its grid and shows the new name. A number the cloud does not know is
 * reported and is never bound.
 */
package com.dravalia.tea.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.MainActivity;
import com.dravalia.tea.ui.device.AddDevice3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cloudstub.DeviceApi;

/** Job 5: check and bind a machine that came online; Home then lists it. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Test
    public void bindsUnderANameAndHomeListsIt() {
        TestSupport.login("13900000501");
        Phone.joinWifi("HomeWifi");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        MainActivity home = Phone.start(MainActivity.class);
        RecyclerView grid = home.findViewById(R.id.rv_device_list);
        home.findViewById(R.id.iv_add_device).performClick();
        // The intent Home started is kept so that the flow's result can be delivered to Home
        // against it later.
        Intent addFlow = Phone.next(home);

        // The stub cloud must know the machine as online before the bind step checks it.
        DeviceApi.online("B10000000501");
        AddDevice3Activity a = Phone.start(AddDevice3Activity.class, "mac", "B10000000501");
        assertEquals("B10000000501", ((EditText) a.findViewById(R.id.et_device_mac)).getText().toString());
        String askName = a.getString(R.string.please_input_device_name);
        // The tap is repeated, with 50 ms of idling each time, until the name prompt shows,
        // because before the check has answered a tap does not reach that prompt.
        TestSupport.waitUntil(() -> { // once checkDevice has answered, an empty name is what stops binding
            a.findViewById(R.id.btn_confirm).performClick();
            TestSupport.idle(50);
            return askName.equals(ShadowToast.getTextOfLatestToast());
        });
        ((EditText) a.findViewById(R.id.et_device_name)).setText("书房茶机");
        a.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitUntil(a::isFinishing);
        // The screen closes with RESULT_OK, which is the result the add flow hands back to Home.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // the add flow closes with RESULT_OK; Home reloads
        shadowOf(home).receiveResult(addFlow, Activity.RESULT_OK, null);
        // The grid starts empty for this user, so one item means the reload after the result has
        // arrived.
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == 1);
        Phone.waitText(home, "书房茶机");
    }

    @Test
    public void unknownMachineIsNotBound() {
        TestSupport.login("13900000502");
        // No machine with this number was put online or owned, so the check on opening fails at
        // once.
        AddDevice3Activity a = Phone.start(AddDevice3Activity.class, "mac", "NOSUCHMACHINE");
        Phone.waitToast("设备不存在");
        ((EditText) a.findViewById(R.id.et_device_name)).setText("茶机");
        a.findViewById(R.id.btn_confirm).performClick();
        // The name is filled in, so the refusal here comes from the failed check and not from the
        // empty-name rule.
        Phone.waitToast("校验设备未通过");
        assertTrue(!a.isFinishing());
    }
}
