/*
 * Tests the slider variant of the machine screen, which talks to the machine over the app's
 * WebSocket. open logs in online, gives the user a machine and waits for the first state. The
 * tests then check that reports from the machine move the screen and that taps and drags change
 * the state in the stub cloud. They also check the three error toasts: a machine that does not
 * answer, a token replaced by a newer login, and a closed connection.
 */
package com.dravalia.tea.device;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.dravalia.tea.R;
import com.dravalia.tea.TestSupport;
import com.dravalia.tea.ui.device.DeviceInfoActivity;
import com.dravalia.tea.util.websocket.WssSingle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;
import cloudstub.DeviceApi;

/** Jobs 6 and 7: a machine's live state, and setting its temperature and capacity over the WebSocket. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * The user from the last open call is kept so a test can change that user's token on the stub
     * server.
     */
    private CloudServer.User user;

    /**
     * Waits for 200ml, which shows that the screen has received the machine's first state before a
     * test goes on.
     */
    private DeviceInfoActivity open(String mobile, String no) {
        user = Phone.loginOnline(mobile);
        Phone.machine(user, no, "客厅茶机");
        DeviceInfoActivity a = Phone.start(DeviceInfoActivity.class, "device_id", no, "title", "客厅茶机");
        Phone.waitText(a, "200ml");
        return a;
    }

    /**
     * A down and an up at the same time and x = 5 make a tap at height y, which the vertical bar
     * turns into a progress value.
     */
    private static void touch(SeekBar bar, float y) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void showsStateFollowsReportsAndSetsTemperatureAndCapacity() {
        DeviceInfoActivity a = open("13900000601", "D10000000601");
        SeekBar bar = a.findViewById(R.id.vs_device_temperature);
        Phone.waitText(a, a.getString(R.string.device_online));
        // The initial state puts the bar at 50.
        assertEquals(50, bar.getProgress());

        // A change made on the machine itself is reported to the screen, which moves the amount to
        // 300ml and the bar to 0.
        DeviceApi.pressOnMachine("D10000000601", 45, 300);
        Phone.waitText(a, "300ml");
        assertEquals(0, bar.getProgress());

        a.findViewById(R.id.iv_capacity100).performClick();
        Phone.waitText(a, "100ml");
        touch(bar, 0); // top of the bar: 100 ℃
        // The bar ends at 75, and the cloud state is 100/100, combining the tapped temperature
        // with the 100 ml chosen just before.
        TestSupport.waitUntil(() -> bar.getProgress() == 75 && DeviceApi.state("D10000000601").equals("100/100"));
    }

    @Test
    public void offlineMachineTimesOut() {
        DeviceInfoActivity a = open("13900000602", "D10000000602");
        // With the machine offline the request gets no answer, so 10.5 s of idling passes the
        // WebSocket wait and brings the timeout toast.
        DeviceApi.offline("D10000000602");
        a.findViewById(R.id.iv_capacity300).performClick();
        TestSupport.idle(10500);
        Phone.waitToast(a.getString(R.string.wss_msg_timeout));
    }

    @Test
    public void newerLoginAndLostConnectionAreReported() {
        DeviceInfoActivity a = open("13900000603", "D10000000603");
        // Once the server-side token differs from the app's, the next request is answered as a
        // newer login.
        user.token = "logged-in-elsewhere";
        a.findViewById(R.id.iv_capacity100).performClick();
        Phone.waitToast(a.getString(R.string.wss_msg_token_timeout));

        // Closing the shared connection makes the next request fail as a network error.
        WssSingle.getInstance().close();
        a.findViewById(R.id.iv_capacity300).performClick();
        Phone.waitToast(a.getString(R.string.wss_msg_net_error));
    }
}
