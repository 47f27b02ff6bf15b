/*
 * Lists nearby Bluetooth LE devices whose advertised name starts with "HCL". When one is tapped,
 * the Wi-Fi ssid and pwd taken from the launching intent are sent to it through BleConfigDevice.
 * After a successful connect, a background thread polls the server's online check for that device
 * until the reply's result is "1" or the attempts run out. Either outcome is posted to a handler
 * on the main thread. On success the handler opens AddDevice3Activity for a result, and a
 * RESULT_OK from it is passed back before this screen finishes.
 */
package com.dravalia.tea.ui.device;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.dravalia.tea.R;
import com.dravalia.tea.adapter.BleDeviceAdapter;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.ble.BleConfigDevice;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 添加蓝牙设备到第二界面
 */
public class AddDevice2BleActivity extends BaseActivity {
    protected RecyclerView rv_device_list;
    /**
     * The adapter is built over this same list in initValue, so scan() edits it in place and then
     * calls notifyDataSetChanged instead of replacing it.
     */
    protected List<BleDevice> bleDeviceList;
    protected BleDeviceAdapter bleDeviceAdapter;
    protected Button btn_scan;

    /**
     * These start empty, but getStringExtra returns null when the launching intent lacks the
     * extra, so after initValue they may be null.
     */
    private String ssid = "";
    private String pwd = "";
    /**
     * Holds the BLE device's advertised name, not its hardware address. It becomes the suffix of
     * the polling URL and the "mac" extra handed to the next screen.
     */
    protected String mac_id = "";

    private final int MSG_TO_CONFIG_FAIL = 4097;
    private final int MSG_TO_CONFIG_SUCCESS = 4098;
    /**
     * This also serves as the request code for startActivityForResult, which onActivityResult
     * matches against.
     */
    private final int MSG_ADD_DEVICE_2_BLE = 4099;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device2_ble;
    }

    @Override
    protected void initValue() {
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        bleDeviceList = new ArrayList<>();
        // initView attaches this adapter to the RecyclerView, so initValue has to run before
        // initView.
        bleDeviceAdapter = new BleDeviceAdapter(AddDevice2BleActivity.this, bleDeviceList);
    }

    @Override
    protected void initView() {
        initTitle("添加设备", true);
        btn_scan = findViewById(R.id.btn_scan);
        rv_device_list = findViewById(R.id.rv_device_list);
        rv_device_list.setAdapter(bleDeviceAdapter);
        rv_device_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_device_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        addListener();
        // A scan starts as soon as the screen opens. btn_scan only repeats it.
        scan();
    }

    private void addListener() {
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        bleDeviceAdapter.setOnItemClickListener(new BleDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BleDevice bleDevice) {

                // Every connect outcome below dismisses this dialog, so it never outlives the
                // attempt.
                LoadDialog.showLoad(mContext);
                BleConfigDevice.getInstance().connect(bleDevice, ssid, pwd, new BleConfigDevice.BleConnectCallback() {
                    @Override
                    public void onSuccess() {
                        LoadDialog.dismissLoad();
                        // The name is captured only on success, so a failed or timed-out attempt
                        // leaves the previous mac_id untouched.
                        mac_id = bleDevice.getName();
                        checkDeviceOnline();
                    }

                    @Override
                    public void onFail() {
                        LoadDialog.dismissLoad();
                        showToast("配网失败");
                    }

                    @Override
                    public void onTimeout() {
                        LoadDialog.dismissLoad();
                        showToast("配网超时");
                    }
                });
            }
        });
    }

    protected void scan() {
        LoadDialog.showLoad(mContext);

        // Earlier results are dropped and the list redrawn before scanning, so a rescan never
        // shows stale or doubled entries. The loading dialog stays up until onScanFinished.
        bleDeviceList.clear();
        bleDeviceAdapter.notifyDataSetChanged();

        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice result) {
                String name = result.getName();
                // Unnamed devices report a null name, so that check must come before startsWith to
                // avoid a NullPointerException. All other devices are filtered out.
                if (name != null && !name.isEmpty() && name.startsWith("HCL")) {
                    bleDeviceList.add(result);
                    bleDeviceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                LoadDialog.dismissLoad();
            }
        });
    }

    /**
     * Stays true while polling. The first "online" reply clears it, which both stops the loop and
     * makes sure success is posted at most once. Leaving the screen clears it too.
     */
    protected boolean isCheckDeviceOnline = true;

    /**
     * 检测设备是否上线
     */
    protected void checkDeviceOnline() {
        // The connect dialog is closed before a new one opens, so the two don't stack. The flag is
        // reset so that tapping another device restarts polling.
        LoadDialog.dismissLoad();
        isCheckDeviceOnline = true;
        LoadDialog.showLoad(mContext);
        new Thread() {
            @Override
            public void run() {
                // Up to 20 requests, 5 s apart; the last also gets 5 s for its reply, so about
                // 100 s at most.
                int count = 0;
                // execute with a callback is asynchronous, so each pass only sends the request.
                // The flag check after it sees replies that arrived during earlier sleeps.
                do {
                    count++;
                    try {
                        OkGo.<String>get(WebUrl.checkDeviceOnline + mac_id).tag(mContext).execute(new Callback<String>() {
                            @Override
                            public String convertResponse(Response response) throws Throwable {
                                return response.body().string();
                            }

                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> response) {
                            }

                            @Override
                            public void onStart(Request<String, ? extends Request> request) {
                            }

                            @Override
                            public void downloadProgress(Progress progress) {
                            }

                            @Override
                            public void uploadProgress(Progress progress) {
                            }

                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                try {
                                    // convertResponse has read the body off the main thread.
                                    AddDevice2Activity.ResultBean resultBean = new Gson().fromJson(response.body(), AddDevice2Activity.ResultBean.class);
                                    // A body that isn't valid JSON, or a reply missing result,
                                    // throws into the empty catch. The reply is then ignored and
                                    // polling goes on.
                                    if(resultBean.getResult().equals("1")){
                                        if(isCheckDeviceOnline){
                                            isCheckDeviceOnline = false;
                                            handler.sendEmptyMessage(MSG_TO_CONFIG_SUCCESS);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onCacheSuccess(com.lzy.okgo.model.Response<String> response) {

                            }

                            @Override
                            public void onFinish() {
                            }
                        });

                        if (isCheckDeviceOnline == false)
                            break;

                        sleep(5000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop early. The fail message still goes out if no
                        // success was seen.
                        break;
                    }
                } while (count < 20);

                // Reached either when 20 attempts pass without an online reply or after an
                // interrupt. A flag cleared by success or by onDestroy suppresses the failure
                // message.
                if(isCheckDeviceOnline){
                    handler.sendEmptyMessage(MSG_TO_CONFIG_FAIL);
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the binding result from AddDevice3Activity back to whatever opened this screen.
        if (requestCode == MSG_ADD_DEVICE_2_BLE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag stops the polling loop at its next check and blocks a late success.
        // Removing queued messages keeps the handler from opening AddDevice3Activity after
        // destruction.
        isCheckDeviceOnline = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Built without a Looper argument while the activity is created, so it runs on the main
     * thread. That lets the polling thread's messages safely touch the UI.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Either outcome ends the polling, so its dialog closes.
            LoadDialog.dismissLoad();
            switch (msg.what) {
                case MSG_TO_CONFIG_FAIL:
                    showToast("配网失败");
                    break;
                case MSG_TO_CONFIG_SUCCESS:
                    Intent intent = new Intent(mContext, AddDevice3Activity.class);
                    // AddDevice3Activity reads this back in initValue as the device id for its
                    // server calls.
                    intent.putExtra("mac", mac_id);
                    startActivityForResult(intent, MSG_ADD_DEVICE_2_BLE);
                    break;
            }
            return true;
        }
    });
}
