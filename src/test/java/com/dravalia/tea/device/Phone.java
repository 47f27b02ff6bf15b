/*
 * Stands in for the phone around the app in the device tests. It sets up Wi-Fi, Bluetooth and the
 * WebSocket, and it starts, inspects and taps screens. Start builds an activity from an intent,
 * next takes the intent an activity asked for, and the wait helpers poll text, toasts and dialogs
 * through TestSupport.waitUntil. Views are searched depth first by their text, so a sheet entry or
 * dialog button is found by its label. failedPageThenBadFirstPage drives a paged list through a
 * failing page and a malformed first page, and it puts the normal device handlers back on the stub
 * server even if a step throws.
 */
package com.dravalia.tea.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.TestSupport;
import com.dravalia.tea.util.websocket.WssSingle;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.DeviceApi;

/** The phone around the app in the device tests: its Wi-Fi, Bluetooth, WebSocket and screens. */
final class Phone {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Phone() {
    }

    /** Joins the Wi-Fi network ssid; its gateway (where a machine in set-up mode listens) is this machine. */
    static void joinWifi(String ssid, Context... more) {
        Application app = RuntimeEnvironment.getApplication();
        // The active network is marked as a connected Wi-Fi network, so the app sees the phone as
        // online over Wi-Fi.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo holds an IPv4 address as an int in little-endian byte order, so the loopback
        // bytes 127, 0, 0, 1 become 0x0100007F.
        dhcp.gateway = ByteBuffer.wrap(InetAddress.getLoopbackAddress().getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The same SSID and gateway go to the application's WifiManager and to that of each
        // context passed in more.
        for (Context c : concat(app, more)) {
            WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifi).setConnectionInfo(info);
            shadowOf(wifi).setDhcpInfo(dhcp);
        }
        // The broadcast lets receivers registered for network-state changes react to the new
        // network.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    /**
     * Declares the BLE system feature and switches the default adapter on; a test that skips this
     * runs as a phone without BLE.
     */
    static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Logs in and (re)connects the WebSocket as the app does after a login. */
    static CloudServer.User loginOnline(String mobile) {
        // The order matters: any old connection is closed, isMeClose is cleared, a new connection
        // is started, and the helper returns only once isValid reports it usable.
        CloudServer.User u = TestSupport.login(mobile);
        WssSingle.getInstance().close();
        WssSingle.isMeClose = false;
        WssSingle.getInstance().start();
        TestSupport.waitUntil(() -> WssSingle.getInstance().isValid());
        return u;
    }

    /** A machine of this user: set up and bound earlier. */
    static String machine(CloudServer.User u, String no, String name) {
        // The machine is put online before the user owns it, so its screens find it reachable.
        DeviceApi.online(no);
        DeviceApi.own(u, no, name);
        return no;
    }

    static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras are key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name a component; an intent with only an action, such as a Bluetooth
            // enable request, has none and cannot be started here.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume, and the 50 ms idle then
            // runs its first posted work.
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            TestSupport.idle(50);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the activity asked for last. */
    static Intent next(Activity a) {
        // Waits until an intent is queued, then takes it off the queue, so each intent is returned
        // by one call only.
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void waitText(Activity a, String text) {
        TestSupport.waitUntil(() -> TestSupport.texts(a).contains(text));
    }

    static void waitToast(String text) {
        // Only the latest toast is compared, so an earlier toast that a newer one has replaced is
        // never seen.
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Dialog dialog() {
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the entry showing text in the dialog shown last (a sheet of choices). */
    static void sheetChoose(String text) {
        // The entry is looked up by its exact text in the dialog's view tree; if no view shows
        // that text, find returns null and the walk throws.
        View v = find(dialog().getWindow().getDecorView(), text);
        // Walks up from the text view, and if an ancestor sits in an AdapterView, clicks that row
        // through performItemClick so the list's item listener fires with the row's position and
        // id.
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // With no list above it, the text view itself is clicked.
        v.performClick();
    }

    /** Picks year and month on the picker dialog shown last and confirms. */
    static void pickMonth(int year, int month) {
        View root = dialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        // The first two NumberPickers in depth-first order are taken as year and month, and the
        // button labelled 确定 confirms.
        collect(root, NumberPicker.class, wheels);
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        find(root, "确定").performClick();
    }

    private static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        // Pre-order, depth-first collection: a view is added before its children.
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }

    static View find(View root, String text) {
        // contentEquals compares characters, so styled text matches the same plain string; the
        // first match in depth-first order is returned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * A list of 21 rows showing its first page of 20: a failed load-more (result 0) is asked for
     * again by the next one, which brings row 21; then a first page whose body is no list, reached
     * by refresh, empties the list on screen.
     */
    static void failedPageThenBadFirstPage(String endpoint, SmartRefreshLayout srl, RecyclerView list, Runnable refresh) {
        try {
            TestSupport.server().on(endpoint, r -> {
                // Every call to the endpoint fails with result 0, which the screen reports as a
                // toast.
                throw new CloudServer.Fail(0, "服务繁忙");
            });
            srl.autoLoadMore();
            waitToast("服务繁忙");
            // The normal device handlers are registered again, so the next load-more succeeds and
            // has to ask again for the page that failed.
            DeviceApi.register(TestSupport.server());
            // A second of looper time lets the footer settle before the next load-more.
            advance(1000);
            srl.autoLoadMore();
            // Row 21 shows that the failed page was asked for again and not skipped.
            TestSupport.until(() -> list.getAdapter().getItemCount() == 21);

            advance(1000);
            // The endpoint now answers with a string instead of a list, and the refresh that
            // follows has to empty the list on screen.
            TestSupport.server().on(endpoint, r -> "busy");
            refresh.run();
            TestSupport.until(() -> list.getChildCount() == 0);
        } finally {
            // Runs even when a step fails, so the stub server always ends with its normal device
            // handlers.
            DeviceApi.register(TestSupport.server());
        }
    }

    static void advance(long ms) {
        // Runs the main looper's posted work while moving its clock forward by ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Context[] concat(Context first, Context[] more) {
        // The first context goes at index 0, followed by every context in more.
        Context[] all = new Context[more.length + 1];
        all[0] = first;
        System.arraycopy(more, 0, all, 1, more.length);
        return all;
    }
}
