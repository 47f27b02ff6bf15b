package com.dravalia.tea.device;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.MainActivity;
import com.dravalia.tea.ui.login.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;

/** Job 1: the device grid on Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void listsTheMachinesByPagesAndEmptiesOnLogout() {
        CloudServer.User u = TestSupport.login("13900000101");
        for (int i = 1; i <= 21; i++) Phone.machine(u, String.format("H1%04d", i), "茶机" + i);
        MainActivity a = Phone.start(MainActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_device_list);
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        Phone.waitText(a, "20台设备");
        Phone.waitText(a, "茶机1|");

        ((SmartRefreshLayout) a.findViewById(R.id.srl_device_list)).autoLoadMore();
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 21);
        Phone.waitText(a, "21台设备");

        a.findViewById(R.id.iv_logout).performClick();
        Phone.dialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.waitUntil(() -> rv.getAdapter().getItemCount() == 0);
        Phone.waitText(a, "0台设备");
    }

    @Test
    public void loggedOutListsNothingAndAddingAsksForLogin() {
        Config.isLogin = false;
        MainActivity a = Phone.start(MainActivity.class);
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_device_list)).getAdapter().getItemCount());
        Phone.waitText(a, "0台设备");
        a.findViewById(R.id.iv_add_device).performClick();
        assertEquals(LoginActivity.class.getName(), Phone.next(a).getComponent().getClassName());
    }
}
