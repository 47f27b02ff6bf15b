// Stands in for FastBle's BleManager (com.clj.fastble, not served): only the members the app calls.
// The radio's far side is simulated: one tea machine in range, advertising a name that starts "HCL",
// with the Wi-Fi set-up service (service 000000ff-..., characteristic 0000ff01-... for notify and write).
// Written "!%!%,nlogin,ssid:...,pwd:...", it answers "ok" by notify, joins that Wi-Fi and comes online at
// the cloud under its name through machineOnline, which the test build points at its cloud stand-in.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.Collections;
import java.util.function.Consumer;

public class BleManager {
    /** The simulated machine's way to the cloud: called with its name once it has joined the Wi-Fi. */
    public static Consumer<String> machineOnline;

    private static final String SERVICE = "000000ff-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTIC = "0000ff01-0000-1000-8000-00805f9b34fb";
    private static final String SET_UP = "!%!%,nlogin,ssid:";
    private static final long SCAN_TIME = 10000;

    private static BleManager instance;

    private Application context;
    private final BleDevice machine = new BleDevice("HCL0B7E21");
    private BleDevice connected;
    private BleGattCallback gattCallback;
    private BleNotifyCallback notifyCallback;

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    public boolean isSupportBle() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void scan(final BleScanCallback callback) {
        if (!isBlueEnable()) {
            callback.onScanStarted(false);
            return;
        }
        callback.onScanStarted(true);
        post(0, new Runnable() {
            @Override
            public void run() {
                callback.onLeScan(machine);
                callback.onScanning(machine);
            }
        });
        post(SCAN_TIME, new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(Collections.singletonList(machine));
            }
        });
    }

    public BluetoothGatt connect(final BleDevice device, final BleGattCallback callback) {
        callback.onStartConnect();
        post(0, new Runnable() {
            @Override
            public void run() {
                if (!isBlueEnable() || device != machine) {
                    callback.onConnectFail(device, new BleException());
                    return;
                }
                connected = device;
                gattCallback = callback;
                // onConnectSuccess gets a null gatt here; FastBle hands it the BluetoothGatt it
                // opened.
                callback.onConnectSuccess(device, null, BluetoothGatt.GATT_SUCCESS);
            }
        });
        return null;
    }

    public void notify(final BleDevice device, final String uuidService, final String uuidNotify, final BleNotifyCallback callback) {
        post(0, new Runnable() {
            @Override
            public void run() {
                if (device != connected || !isSetUpCharacteristic(uuidService, uuidNotify)) {
                    callback.onNotifyFailure(new BleException());
                    return;
                }
                notifyCallback = callback;
                callback.onNotifySuccess();
            }
        });
    }

    public void setMtu(final BleDevice device, final int requiredMtu, final BleMtuChangedCallback callback) {
        post(0, new Runnable() {
            @Override
            public void run() {
                if (device != connected || requiredMtu < 23 || requiredMtu > 512) {
                    callback.onSetMTUFailure(new BleException());
                    return;
                }
                // The requested MTU is reported as granted; FastBle reports the MTU the device
                // actually agreed, which can be lower.
                callback.onMtuChanged(requiredMtu);
            }
        });
    }

    public void write(final BleDevice device, final String uuidService, final String uuidWrite, final byte[] data,
                      boolean split, final BleWriteCallback callback) {
        post(0, new Runnable() {
            @Override
            public void run() {
                if (device != connected || !isSetUpCharacteristic(uuidService, uuidWrite) || data == null || data.length == 0) {
                    callback.onWriteFailure(new BleException());
                    return;
                }
                // The split flag is ignored and the data is reported as one packet (1 of 1);
                // FastBle with split set sends it in 20-byte packets and calls onWriteSuccess for
                // each.
                callback.onWriteSuccess(1, 1, data);
                machineReceive(new String(data));
            }
        });
    }

    public void disconnectAllDevice() {
        BleDevice device = connected;
        BleGattCallback callback = gattCallback;
        connected = null;
        gattCallback = null;
        notifyCallback = null;
        if (callback != null) {
            // onDisConnected runs at once inside this call, with a null gatt and status 0; in
            // FastBle it comes later, from the GATT connection-state change.
            callback.onDisConnected(true, device, null, 0);
        }
    }

    /** The machine's side: a set-up line names the Wi-Fi to join; it acknowledges and goes online. */
    private void machineReceive(String line) {
        int pwdAt = line.indexOf(",pwd:");
        if (!line.startsWith(SET_UP) || pwdAt < 0 || pwdAt == SET_UP.length()) {
            return;
        }
        if (notifyCallback != null) {
            notifyCallback.onCharacteristicChanged("ok".getBytes());
        }
        if (machineOnline != null) {
            machineOnline.accept(machine.getName());
        }
    }

    private static boolean isSetUpCharacteristic(String uuidService, String uuidCharacteristic) {
        return SERVICE.equalsIgnoreCase(uuidService) && CHARACTERISTIC.equalsIgnoreCase(uuidCharacteristic);
    }

    private static void post(long delay, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }
}
