/*
 * Opens a machine's brewing log, which lists brews in pages of 20 and can be narrowed to a month
 * chosen on a picker. The first test logs 21 brews in one month and one more in the next, and it
 * shows each row's tea, time, temperature and amount. It pages through all 22, then picks the
 * earlier month and sees only that month's brews. The second test drives the shared failing-page
 * and malformed-first-page case, using pull-to-refresh as the refresh.
 */
package com.dravalia.tea.device;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.device.DeviceTeaLogActivity;
import com.dravalia.tea.util.DateFormatUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

import cloudstub.CloudServer;
import cloudstub.DeviceApi;

/** Job 10: the machine's brewing log, paged, by month. */
@RunWith(RobolectricTestRunner.class)
public class TeaLogTest {

    @Test
    public void listsBrewsPagedAndByMonth() throws Exception {
        CloudServer.User u = TestSupport.login("13900001001");
        String no = Phone.machine(u, "G10000001001", "茶机");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Brew times are kept in seconds, which is why the milliseconds from parse are divided by
        // 1000.
        long march = day.parse("2026-03-05 08:30").getTime() / 1000;
        long april = day.parse("2026-04-02 09:00").getTime() / 1000;
        // The 21 brews of the first month are one minute apart, so their times all differ.
        for (int i = 0; i < 21; i++) DeviceApi.brew(no, "大红袍", march + i * 60);
        // The state set on the machine shows on the brew logged after it: 70℃ 100ml on the later
        // brew, while the earlier ones show 90℃ 200ml.
        DeviceApi.pressOnMachine(no, 70, 100);
        DeviceApi.brew(no, "龙井", april);

        DeviceTeaLogActivity a = Phone.start(DeviceTeaLogActivity.class, "device_id", no);
        RecyclerView list = a.findViewById(R.id.rv_device_tea_log_list);
        // The first page holds 20 of the 22 brews, and the later month's brew is among them.
        TestSupport.until(() -> list.getAdapter().getItemCount() == 20);
        Phone.waitText(a, "龙井|" + DateFormatUtils.YMDHMSS((int) april) + "|70℃ 100ml|");
        ((SmartRefreshLayout) a.findViewById(R.id.srl_device_tea_log_list)).autoLoadMore();
        // Load-more brings the last 2 brews, for 22 in all.
        TestSupport.until(() -> list.getAdapter().getItemCount() == 22);

        Phone.advance(1000); // the load-more footer settles before the next refresh
        a.findViewById(R.id.tv_title_right).performClick();
        // Picking the earlier month reloads the list from page one, which holds 20 of that month's
        // 21 brews.
        Phone.pickMonth(2026, 3);
        TestSupport.until(() -> list.getAdapter().getItemCount() == 20);
        // The brew at march + 20 minutes, the last of the month, is on that first page.
        Phone.waitText(a, "大红袍|" + DateFormatUtils.YMDHMSS((int) march + 20 * 60) + "|90℃ 200ml|");
        assertEquals(false, TestSupport.texts(a).contains("龙井"));
    }

    @Test
    public void aFailedPageIsAskedAgainAndABadFirstPageEmptiesTheList() {
        CloudServer.User u = TestSupport.login("13900001002");
        String no = Phone.machine(u, "G10000001002", "茶机");
        // The same 21-brew setup as the first test, one minute apart, fills a first page of 20
        // with one row left for load-more.
        for (int i = 0; i < 21; i++) DeviceApi.brew(no, "大红袍", 1772670600L + i * 60);
        DeviceTeaLogActivity a = Phone.start(DeviceTeaLogActivity.class, "device_id", no);
        RecyclerView list = a.findViewById(R.id.rv_device_tea_log_list);
        SmartRefreshLayout srl = a.findViewById(R.id.srl_device_tea_log_list);
        TestSupport.until(() -> list.getAdapter().getItemCount() == 20);
        Phone.failedPageThenBadFirstPage("getTeaPackLog", srl, list, srl::autoRefresh);
    }
}
