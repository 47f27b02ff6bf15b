/*
 * Follows a machine from Home into its screen and on to its settings, which show its generation,
 * brand, number and name. A blank name is refused. A new name is saved and shows on settings, the
 * machine screen and Home alike. Unbinding after a confirm closes settings and the machine screen,
 * reports success and leaves Home's grid empty.
 */
package com.dravalia.tea.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.MainActivity;
import com.dravalia.tea.ui.device.DeviceInfoActivity;
import com.dravalia.tea.ui.device.DeviceModifyNameActivity;
import com.dravalia.tea.ui.device.DeviceSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;

/** Job 9: settings, rename and unbind, with Home and the machine screen following. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {

    @Test
    public void renameAndUnbindReachEveryScreen() {
        CloudServer.User u = Phone.loginOnline("13900000901");
        Phone.machine(u, "F10000000901", "旧名字");
        MainActivity home = Phone.start(MainActivity.class);
        RecyclerView grid = home.findViewById(R.id.rv_device_list);
        // The grid must show its one row before the tap, or there is no child to click.
        TestSupport.waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        DeviceInfoActivity info = Phone.start(Phone.next(home));
        Phone.waitText(info, "200ml");
        // The title bar's right-hand view opens the settings screen.
        info.findViewById(R.id.tv_title_right).performClick();
        DeviceSettingActivity setting = Phone.start(Phone.next(info));
        String texts = TestSupport.texts(setting);
        // Each value is looked for with a trailing |, so a longer text that only begins with it
        // does not pass the check.
        for (String s : new String[]{"第一代泡茶机", "Dravalia", "F10000000901", "旧名字"}) {
            assertEquals(s, true, texts.contains(s + "|"));
        }

        setting.findViewById(R.id.rl_device_name).performClick();
        Intent rename = Phone.next(setting);
        assertEquals(DeviceModifyNameActivity.class.getName(), rename.getComponent().getClassName());
        DeviceModifyNameActivity modify = Phone.start(rename);
        EditText name = modify.findViewById(R.id.et_name);
        // A name made of spaces counts as empty and is refused with a toast.
        name.setText("  ");
        modify.findViewById(R.id.btn_save).performClick();
        Phone.waitToast("请输入名称");
        name.setText("新名字");
        modify.findViewById(R.id.btn_save).performClick();
        TestSupport.waitUntil(modify::isFinishing);
        // The renamed value must reach all three open screens, not just the one that opened the
        // editor.
        Phone.waitText(setting, "新名字");
        Phone.waitText(info, "新名字");
        Phone.waitText(home, "新名字");

        setting.findViewById(R.id.rl_device_unbind).performClick();
        // Unbinding goes through a confirm dialog before any request is made.
        TestSupport.confirmDialog();
        // Both the settings screen and the machine screen close, since the machine they show is
        // gone.
        TestSupport.waitUntil(() -> setting.isFinishing() && info.isFinishing());
        Phone.waitToast("解绑成功");
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == 0);
    }
}
