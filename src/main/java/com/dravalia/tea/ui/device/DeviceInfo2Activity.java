/*
 * Shows one device: it loads the device's record over HTTP by the device_id extra, keeps it
 * current from web-socket reports and lets the user pick a water temperature. getData fills
 * deviceBean, which every other path reads, and subscribes the socket to the device number.
 * onReport, writeTemperature and onDeviceNameChange change that record in place and post a message
 * to mHandler, whose callback redraws through updateUI. EventBus is registered in initEvent and
 * unregistered, with the socket subscription, in onDestroy. Until the HTTP load succeeds
 * deviceBean is null, so temperature writes are refused and the settings button does nothing.
 */
package com.dravalia.tea.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.DeviceBean;
import com.dravalia.tea.bean.DeviceInfoBean;
import com.dravalia.tea.bean.websocket.ReportBean;
import com.dravalia.tea.bean.websocket.WebBaseBean;
import com.dravalia.tea.bean.websocket.WriteTemperatureRequestBean;
import com.dravalia.tea.event.OnDeviceNameChangeEvent;
import com.dravalia.tea.event.OnDeviceUnbindEvent;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.ImageLoadUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.dravalia.tea.util.websocket.OnGetReportEvent;
import com.dravalia.tea.util.websocket.WssSingle;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.neovisionaries.ws.client.WebSocket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设备页
 */

public class DeviceInfo2Activity extends BaseActivity {
    /**
     * Handler code for a light redraw that skips reloading the device image. It sits as a case
     * label beside Config.MSG_UPDATE_UI, so the two constants must differ or the switch would not
     * compile.
     */
    public static final int MSG_UPDATE_MINI_UI = 2;
    //region UI

    protected Button btn_device_temperature_40;
    protected Button btn_device_temperature_65;
    protected Button btn_device_temperature_85;
    /**
     * Unlike its neighbours, this button is wired to the literal 95 rather than a Config constant,
     * both when writing and when highlighting.
     */
    protected Button btn_device_temperature_90;
    protected Button btn_device_temperature_95;
    //endregion

    protected ImageView iv_device_image;
    protected TextView tv_device_status;
    protected TextView tv_device_capacity;


    /**
     * Read from the device_id intent extra and sent as the device_id parameter of the info
     * request.
     */
    protected String deviceId;

    /**
     * Created while the activity is constructed on the main thread, so messages sent from network,
     * socket or EventBus callbacks redraw the views on that thread.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // No break follows, so a full refresh runs updateUI(false) and then falls through
                // to updateUI(true).
                case Config.MSG_UPDATE_UI:
                    //非仅刷新命令
                    updateUI(false);
                case MSG_UPDATE_MINI_UI:

                    updateUI(true);
            }
            return true;
        }
    });
    /**
     * Shown as the title until the record loads; updateUI then replaces it with the device name.
     */
    protected String title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initValue() {

        deviceId = getIntent().getStringExtra("device_id");
        title = getIntent().getStringExtra("title");

        // Cleared so that the settings button and writeTemperature stay inert until getData stores
        // a fresh record.
        deviceBean = null;
    }

    @Override
    protected void initView() {
        initTitle(title, "设置", true);
        tv_device_status = $(R.id.tv_device_status);
        iv_device_image = $(R.id.iv_device_image);
        tv_device_capacity = $(R.id.tv_device_capacity);
        btn_device_temperature_40 = $(R.id.btn_device_temperature_40);
        btn_device_temperature_65 = $(R.id.btn_device_temperature_65);
        btn_device_temperature_85 = $(R.id.btn_device_temperature_85);
        btn_device_temperature_90 = $(R.id.btn_device_temperature_90);
        btn_device_temperature_95 = $(R.id.btn_device_temperature_95);

        addListener();

        // Loading starts only after every view is bound, because a successful response leads to
        // updateUI, which writes to them.
        getData();
    }

    /**
     * The number in a button's name differs from the temperature it writes: 40 writes 45, 65
     * writes 70, 85 writes 90, 90 writes 95 and 95 writes 100. updateUI compares against the same
     * values, so change both places together.
     */
    protected void addListener() {
        btn_device_temperature_40.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                writeTemperature(Config.DeviceTemperature40);
            }
        });
        btn_device_temperature_65.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                writeTemperature(Config.DeviceTemperature65);
            }
        });
        btn_device_temperature_85.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                writeTemperature(Config.DeviceTemperature85);
            }
        });
        btn_device_temperature_90.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Writes the literal 95, the same literal updateUI compares against to highlight
                // this button.
                writeTemperature(95);
            }
        });
        btn_device_temperature_95.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                writeTemperature(Config.DeviceTemperature95);
            }
        });
        setOnTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until the record has loaded, since the settings page receives the whole
                // record.
                if (deviceBean != null) {
                    Intent intent = new Intent(mContext, DeviceSettingActivity.class);
                    intent.putExtra("device_info", deviceBean);
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Sends a write_temperature command over the shared socket. Once a reply carrying this
     * request's id arrives, it stores the value locally and redraws lightly, so the highlight
     * moves only after that reply and not when the button is pressed.
     */
    protected void writeTemperature(final int temperature) {
        if (deviceBean == null) {
            showToast("设备信息未加载");
            return;
        }

        // Picking the temperature that is already set sends nothing and shows no dialog.
        if (deviceBean.getDstatus().getTemperature() == temperature) {
            return;
        }


        LoadDialog.showLoad(mContext);

        WriteTemperatureRequestBean requestBean = new WriteTemperatureRequestBean();
        requestBean.setAct("write_temperature");
        // The request id is the current time in milliseconds as text; the reply is matched by
        // checking that its req field contains this string.
        final String reqNum = String.valueOf(System.currentTimeMillis());
        requestBean.setReq(reqNum);
        requestBean.setGid(deviceBean.getDeviceNo());
        requestBean.data = new WriteTemperatureRequestBean.DataBean();
        requestBean.data.setTemperature(temperature);
        WssSingle.getInstance().send(requestBean.toString(), new WssSingle.OnOpListener() {
            @Override
            public void onTextChange(WebSocket webSocket, WebBaseBean webBaseBean) {
                // The dialog closes on any reply, even one whose req does not match, and then the
                // local value stays unchanged.
                LoadDialog.dismissLoad();

                if (webBaseBean.getReq().contains(reqNum)) {
                    // Only the cached status changes here; the next report from onReport
                    // overwrites it with the device's own value.
                    deviceBean.getDstatus().setTemperature(temperature);

                    mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_MINI_UI));
                }

            }

            @Override
            public void onResultError() {
                // Every failure path closes the loading dialog before its toast, so the dialog is
                // not left open.
                LoadDialog.dismissLoad();
                showToast(R.string.wss_msg_result_error);
            }

            @Override
            public void onTimeOut() {
                LoadDialog.dismissLoad();
                showToast(R.string.wss_msg_timeout);
            }

            @Override
            public void onTokenOutDate() {
                LoadDialog.dismissLoad();
                showToast(R.string.wss_msg_token_timeout);
            }

            @Override
            public void onNetError() {
                LoadDialog.dismissLoad();
                showToast(R.string.wss_msg_net_error);
            }
        });
    }
//endregion

    //region data
    protected DeviceBean deviceBean;

    /**
     * Fetches the device record over HTTP. On success it stores the record, posts a full redraw
     * and subscribes the socket to the device number so that onReport receives that device's
     * reports.
     */
    protected void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getUserDeviceInfo)
                .addParam("device_id", deviceId)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        try {
                            DeviceInfoBean info = new Gson().fromJson(response.body(), DeviceInfoBean.class);
                            // Any result other than WebUrl.SUCCESS shows the server's message and
                            // leaves deviceBean null.
                            if (WebUrl.SUCCESS == info.getResult()) {
                                deviceBean = info.getData().getInfo();
                                mHandler.sendMessage(Message.obtain(mHandler, Config.MSG_UPDATE_UI));

                                // The subscription is made only after the record is stored,
                                // because onReport compares each report with its device number.
                                WssSingle.getInstance().sub(deviceBean.getDeviceNo());
                            } else {
                                showToast(info.getMsg());
                            }
                        } catch (Exception e) {

                            // Parsing errors and missing fields end up here; the message is both
                            // shown and logged, and deviceBean keeps whatever was assigned before
                            // the failure.
                            showToast(e.getMessage());

                            LogUtils.e(TAG, e.getMessage());
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure only closes the dialog and logs it; no toast is shown,
                        // and deviceBean stays as it was.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }


    /**
     * Redraws everything from deviceBean. Passing true skips only the image load, which suits
     * changes limited to name, status, capacity or temperature.
     */
    protected void updateUI(boolean isFast) {
        if (deviceBean == null) return;

        setTitleText(deviceBean.getDevicename());
        //状态
        if (deviceBean.getDstatus().getStatus() == 1) {
            // Only status 1 counts as online; any other value, 0 included, shows offline.
            tv_device_status.setText(R.string.device_online);
        } else {
            tv_device_status.setText(R.string.device_offline);
        }

        if (!isFast) {
            ImageLoadUtils.loadImage(this, deviceBean.getModel().getImage(), iv_device_image);
        }

        //单次出水量：
        tv_device_capacity.setText(String.format("当前单次水量：%dml", deviceBean.getDstatus().getCapacity()));
        //溫度
        if (deviceBean.getDstatus().getTemperature() == Config.DeviceTemperature40) {
            // Each button gets temperature1 and its colour when the current temperature equals the
            // value it writes, and is otherwise reset to temperature0, so a previous selection
            // always loses its highlight.
            btn_device_temperature_40.setBackgroundResource(R.drawable.temperature1);
            btn_device_temperature_40.setTextColor(getResources().getColor(R.color.device_temperature_1));
        } else {
            btn_device_temperature_40.setBackgroundResource(R.drawable.temperature0);
            btn_device_temperature_40.setTextColor(getResources().getColor(R.color.device_temperature_0));
        }
        if (deviceBean.getDstatus().getTemperature() == Config.DeviceTemperature65) {
            btn_device_temperature_65.setBackgroundResource(R.drawable.temperature1);
            btn_device_temperature_65.setTextColor(getResources().getColor(R.color.device_temperature_1));
        } else {
            btn_device_temperature_65.setBackgroundResource(R.drawable.temperature0);
            btn_device_temperature_65.setTextColor(getResources().getColor(R.color.device_temperature_0));
        }
        if (deviceBean.getDstatus().getTemperature() == Config.DeviceTemperature85) {
            btn_device_temperature_85.setBackgroundResource(R.drawable.temperature1);
            btn_device_temperature_85.setTextColor(getResources().getColor(R.color.device_temperature_1));
        } else {
            btn_device_temperature_85.setBackgroundResource(R.drawable.temperature0);
            btn_device_temperature_85.setTextColor(getResources().getColor(R.color.device_temperature_0));
        }
        // This button is compared with the literal 95, the same value its click writes.
        if (deviceBean.getDstatus().getTemperature() == 95) {
            btn_device_temperature_90.setBackgroundResource(R.drawable.temperature1);
            btn_device_temperature_90.setTextColor(getResources().getColor(R.color.device_temperature_1));
        } else {
            btn_device_temperature_90.setBackgroundResource(R.drawable.temperature0);
            btn_device_temperature_90.setTextColor(getResources().getColor(R.color.device_temperature_0));
        }

        if (deviceBean.getDstatus().getTemperature() == Config.DeviceTemperature95) {
            btn_device_temperature_95.setBackgroundResource(R.drawable.temperature1);
            btn_device_temperature_95.setTextColor(getResources().getColor(R.color.device_temperature_1));
        } else {
            btn_device_temperature_95.setBackgroundResource(R.drawable.temperature0);
            btn_device_temperature_95.setTextColor(getResources().getColor(R.color.device_temperature_0));
        }

    }
//endregion

    //region wss
    @Subscribe
    public void onReport(OnGetReportEvent onGetReportEvent) {
        // Reports that arrive before the record has loaded are dropped.
        if (deviceBean == null) {

            return;
        }
        // Reports for any other device number are ignored.
        if (!deviceBean.getDeviceNo().equals(onGetReportEvent.reportBean.getGid())) {

            return;
        }


        ReportBean.DataBean dataBean = onGetReportEvent.reportBean.getData();

        if (dataBean != null) {

            // Capacity and temperature are overwritten in place; online status is not taken from
            // reports.
            deviceBean.getDstatus().setCapacity(dataBean.getCapacity());
            deviceBean.getDstatus().setTemperature(dataBean.getTemperature());
            // EventBus delivers a plain @Subscribe on the posting thread, so the redraw is routed
            // through mHandler.
            mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_MINI_UI));
        }

    }

    @Override
    protected void initEvent() {
//注册
        EventBus.getDefault().register(this);
        // Registration happens before the base setup, so events posted during it already reach
        // this page.
        super.initEvent();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Ends the socket subscription made in getData.
        WssSingle.getInstance().unSub();
        super.onDestroy();
    }


    @Subscribe
    public void onDeviceNameChange(OnDeviceNameChangeEvent event) {

        // Renames the loaded record and redraws lightly, so the title shows the new name.
        deviceBean.setDevicename(event.deviceName);
        mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_MINI_UI));
    }

    @Subscribe
    public void onDeviceUnbindEvent(OnDeviceUnbindEvent event) {
        // Once the device is unbound there is nothing left to show, so the page closes.
        finish();

    }


    //endregion

}
