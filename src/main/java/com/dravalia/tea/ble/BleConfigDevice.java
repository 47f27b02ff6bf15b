/*
 * Takes one BLE device through a fixed sequence to hand it a Wi-Fi SSID and password: connect,
 * enable notifications, raise the MTU, write a message holding both values, then wait for a
 * notification containing "ok". A Handler runs the steps one at a time. Each successful async
 * callback advances deviceData.status and posts MSG_TO_LOOP, and loop() picks the next step from
 * that status. A 15-second timeout runs alongside; failure and success both cancel it. Timeout,
 * failure and success all disconnect every device and fire the caller's callback once before
 * clearing it.
 */
package com.dravalia.tea.ble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.dravalia.tea.util.LogUtils;

public class BleConfigDevice {
    /**
     * Values for DeviceData.status. loop() acts only on UnConnect, Connect and Notify; SendData
     * marks that the write was queued and RevData marks completion.
     */
    public static final int UnConnect = 0;
    public static final int Connect = 1;
    public static final int Notify = 2;
    public static final int SendData = 3;
    public static final int RevData = 4;

    /**
     * Shared instance created lazily by getInstance on first use and returned on every later call.
     */
    private static BleConfigDevice bleConfigDevice;

    public static final String ServiceUUID = "000000ff-0000-1000-8000-00805f9B34fb";
    /**
     * Notify and write use the same characteristic UUID, so the device's reply arrives on the
     * characteristic that was written.
     */
    public static final String NotifyUUID = "0000ff01-0000-1000-8000-00805f9B34fb";
    public static final String WriteUUID = "0000ff01-0000-1000-8000-00805f9B34fb";


    public static BleConfigDevice getInstance() {
        if (bleConfigDevice == null) {
            bleConfigDevice = new BleConfigDevice();
        }
        return bleConfigDevice;
    }

    protected final String TAG = getClass().getSimpleName();
    protected DeviceData deviceData;
    protected BleConnectCallback bleConnectCallback;

    public BleConfigDevice() {
    }

    /**
     * Kept between connect() and the MTU callback in sendData(), which builds the outgoing message
     * from them.
     */
    private String ssid = "";
    private String pwd = "";

    /**
     * Resets any earlier run before starting a new one: it drops pending loop and timeout
     * messages, disconnects all devices, and then stores the new target, credentials and callback
     * in a fresh DeviceData whose status starts at UnConnect.
     */
    public void connect(BleDevice bleDevice, String ssid, String pwd, BleConnectCallback bleConnectCallback) {
        handler.removeMessages(MSG_TO_LOOP);
        handler.removeMessages(MSG_TO_TIMEOUT);
        BleManager.getInstance().disconnectAllDevice();
        this.bleConnectCallback = bleConnectCallback;
        deviceData = new DeviceData();
        deviceData.bleDevice = bleDevice;
        this.ssid = ssid;
        this.pwd = pwd;
        // The timeout is armed once, before the first step, so the whole sequence must finish
        // within 15 000 ms, not each step separately.
        handler.sendEmptyMessageDelayed(MSG_TO_TIMEOUT, 15 * 1000);
        // Starting through the handler makes loop() run from the handler's message queue instead
        // of inside connect().
        handler.sendMessage(Message.obtain(handler, MSG_TO_LOOP));
    }

    /**
     * Runs when MSG_TO_TIMEOUT fires. The callback is cleared after use, so a later failure or
     * success from a step that is still running cannot report a second outcome.
     */
    protected void connectTimeout() {
        LogUtils.d(TAG, "connectTimeout");
        deviceData.status = UnConnect;
        if (bleConnectCallback != null) {
            bleConnectCallback.onTimeout();
            bleConnectCallback = null;
        }
        BleManager.getInstance().disconnectAllDevice();
    }

    /**
     * Reached from a failed connect, notify, MTU change or write. The pending timeout is removed
     * so it cannot fire after the failure has been reported.
     */
    protected void connectFail() {
        handler.removeMessages(MSG_TO_TIMEOUT);
        LogUtils.d(TAG, "connectFail");
        deviceData.status = UnConnect;
        if (bleConnectCallback != null) {
            bleConnectCallback.onFail();
            bleConnectCallback = null;
        }
        BleManager.getInstance().disconnectAllDevice();
    }

    /**
     * Called from the notify callback once the device replies with "ok". The disconnect is
     * requested before onSuccess is invoked.
     */
    protected void connectSuccess() {
        handler.removeMessages(MSG_TO_TIMEOUT);
        LogUtils.d(TAG, "connectSuccess:");
        deviceData.status = RevData;
        BleManager.getInstance().disconnectAllDevice();
        if (bleConnectCallback != null) {
            bleConnectCallback.onSuccess();
            bleConnectCallback = null;
        }
    }

    /**
     * At most one of these is delivered per connect() call, because each end state clears
     * bleConnectCallback after invoking it.
     */
    public interface BleConnectCallback {
        /*连接超时*/
        void onTimeout();

        /*连接失败*/
        void onFail();

        /*连接成功*/
        void onSuccess();
    }

    /**
     * Per-attempt state that connect() replaces every time. status starts at UnConnect, so the
     * first loop() begins by connecting.
     */
    public static class DeviceData {
        public BleDevice bleDevice;
        public int status = UnConnect;
    }

    /**
     * Message codes for the private handler; they only need to differ from each other.
     */
    private final int MSG_TO_LOOP = 4097;
    private final int MSG_TO_TIMEOUT = 4098;
    /**
     * Every message is reported as handled by returning true; unknown codes fall through and are
     * ignored.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TO_LOOP:
                    loop();
                    break;
                case MSG_TO_TIMEOUT:
                    connectTimeout();
                    break;
                default:
                    break;

            }
            return true;
        }
    });

    /**
     * Runs one step per call, and each step's success callback sets the next status and posts
     * MSG_TO_LOOP again. Trace: UnConnect leads to connectBle, and onConnectSuccess sets Connect.
     * That leads to notifyCharacteristics, and onNotifySuccess sets Notify. That leads to
     * sendData, which sets SendData. There the chain stops, and the attempt ends through the
     * notify callback, a failure or the timeout.
     */
    protected void loop() {
        if (deviceData.status == UnConnect) {
            connectBle();
        } else if (deviceData.status == Connect) {
            notifyCharacteristics();
        } else if (deviceData.status == Notify) {
            sendData();
        } else if (deviceData.status == SendData) {

        } else if (deviceData.status == RevData) {

        }
    }

    protected void connectBle() {
        BleManager.getInstance().connect(deviceData.bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                connectFail();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // The status must be set before the message is posted so the next loop() moves on
                // to enabling notifications.
                deviceData.status = Connect;
                handler.sendMessage(Message.obtain(handler, MSG_TO_LOOP));
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
    }

    protected void notifyCharacteristics() {
        BleManager.getInstance().notify(deviceData.bleDevice, ServiceUUID,
                NotifyUUID, new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        deviceData.status = Notify;
                        handler.sendMessage(Message.obtain(handler, MSG_TO_LOOP));
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        connectFail();
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        Log.d("BLE", "-----------------------------------receive-" + new String(data));

                        try {
                            // Success is a substring match on the notification bytes, decoded with
                            // the platform default charset.
                            if (new String(data).contains("ok")) {

                                connectSuccess();
                            }
                        } catch (Exception ex) {
                            LogUtils.e(TAG, ex.getMessage());
                        }

                    }
                });
    }

    protected void sendData() {
        // An MTU of 80 is requested, and the message is built only after the change is confirmed.
        // A refused MTU ends the attempt as a failure.
        BleManager.getInstance().setMtu(deviceData.bleDevice, 80, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                connectFail();
            }

            @Override
            public void onMtuChanged(int mtu) {
                String message = "!%!%,nlogin,ssid:" + ssid + ",pwd:" + pwd;
                // the Wi-Fi password is kept out of the log
                Log.d("BLE", "----------------------------------------send-" + "!%!%,nlogin,ssid:" + ssid);

                // Passing false turns off FastBle's splitting of the payload, so the whole message
                // goes out in one write and depends on the MTU set above.
                BleManager.getInstance().write(
                        deviceData.bleDevice,
                        ServiceUUID,
                        WriteUUID,
                        message.getBytes(),
                        false,


                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.d("BLE", "----------------------------------------send-" + justWrite.length);
                                // success waits for the machine's "ok" by notify
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                connectFail();
                            }
                        });

                // The status moves to SendData as soon as the write is queued, not in
                // onWriteSuccess. This final loop() call therefore does nothing.
                deviceData.status = SendData;
                handler.sendMessage(Message.obtain(handler, MSG_TO_LOOP));
            }
        });
    }
}
