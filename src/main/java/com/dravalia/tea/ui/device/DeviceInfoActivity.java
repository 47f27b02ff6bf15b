/*
 * Shows one device's state and lets the user change its target temperature and capacity. On start
 * it loads the device over HTTP by the device_id extra, keeps the result in deviceBean and
 * subscribes to that device on the shared websocket. Temperature and capacity writes go out over
 * the websocket and change deviceBean only when the reply with the matching request tag arrives;
 * device reports and name-change events also update deviceBean. Each change is drawn by posting a
 * message to mHandler, which calls updateUI to redraw from deviceBean. The settings screen opens
 * only after the load, and an unbind event closes this screen.
 */
package com.dravalia.tea.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.DeviceBean;
import com.dravalia.tea.bean.DeviceInfoBean;
import com.dravalia.tea.bean.websocket.ReportBean;
import com.dravalia.tea.bean.websocket.WebBaseBean;
import com.dravalia.tea.bean.websocket.WriteCapacityRequestBean;
import com.dravalia.tea.bean.websocket.WriteTemperatureRequestBean;
import com.dravalia.tea.event.OnDeviceNameChangeEvent;
import com.dravalia.tea.event.OnDeviceUnbindEvent;
import com.dravalia.tea.ui.widget.VerticalSeekBar;
import com.dravalia.tea.util.HttpUtils;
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

public class DeviceInfoActivity extends BaseActivity {

    /**
     * Taken from the launching intent and sent as the device_id parameter of the info request.
     */
    protected String deviceId;
    protected String title;
    /**
     * Null until getData succeeds; updateUI, the two writes, onReport and the settings button all
     * return early or do nothing while it is null.
     */
    protected DeviceBean deviceBean;

    protected ImageView iv_device_image;
    protected TextView tv_device_status;
    protected TextView tv_device_capacity;
    protected VerticalSeekBar vs_device_temperature;
    protected ImageView iv_capacity100;
    protected ImageView iv_capacity200;
    protected ImageView iv_capacity300;

    /**
     * Message code for a refresh after a partial change: a write reply, a device report or a
     * rename.
     */
    public static final int MSG_UPDATE_MINI_UI = 2;

    /**
     * Bound to the looper of the thread that constructs the activity, so posting here moves view
     * updates onto that thread. MSG_UPDATE_UI runs updateUI(false) and then, after the break,
     * updateUI(true); MSG_UPDATE_MINI_UI runs only updateUI(true); any other code returns without
     * a refresh.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Config.MSG_UPDATE_UI:
                    updateUI(false);

                    break;
                case MSG_UPDATE_MINI_UI:
//                    底部的更新
                    break;
                default:
                    return true;
            }
            updateUI(true);
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initValue() {
        // Both extras come from the launching intent; the title shows until updateUI replaces it
        // with the loaded device name.
        deviceId = getIntent().getStringExtra("device_id");
        title = getIntent().getStringExtra("title");
        deviceBean = null;
    }

    @Override
    protected void initView() {
        initTitle(title, "设置", true);
        tv_device_status = $(R.id.tv_device_status);
        iv_device_image = $(R.id.iv_device_image);
        tv_device_capacity = $(R.id.tv_device_capacity);
        vs_device_temperature = $(R.id.vs_device_temperature);
        iv_capacity100 = $(R.id.iv_capacity100);
        iv_capacity200 = $(R.id.iv_capacity200);
        iv_capacity300 = $(R.id.iv_capacity300);
        // Listeners are attached before getData starts, so taps that come before the load finishes
        // meet the deviceBean null checks.
        addListener();
        getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info;
    }

    protected void addListener() {
        setOnTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the load finishes a tap does nothing, so the settings screen always
                // receives a bean.
                if (deviceBean != null) {
                    Intent intent = new Intent(mContext, DeviceSettingActivity.class);
                    intent.putExtra("device_info", deviceBean);
                    startActivity(intent);
                }
            }
        });

        vs_device_temperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
//                吸附到最近的档位并写入对应温度
                int last = seekBar.getProgress();
                // Releasing the slider snaps it to one of four steps: 0 to 12 goes to 0 with
                // DeviceTemperature40, 13 to 37 to 25 with DeviceTemperature65, 38 to 62 to 50
                // with DeviceTemperature85, and anything higher to 75 with DeviceTemperature95.
                // Releasing at 30, for example, lands on 25 and writes DeviceTemperature65.
                // updateUI maps a stored temperature back to the same four positions.
                if (last <= 12) {
                    vs_device_temperature.setProgress(0);
                    writeTemperature(Config.DeviceTemperature40);
                } else if (last <= 12 + 25) {
                    vs_device_temperature.setProgress(25);
                    writeTemperature(Config.DeviceTemperature65);
                } else if (last <= 12 + 25 + 25) {
                    vs_device_temperature.setProgress(50);
                    writeTemperature(Config.DeviceTemperature85);
                } else {
                    vs_device_temperature.setProgress(75);
                    writeTemperature(Config.DeviceTemperature95);
                }
            }
        });
        // Each icon writes its own fixed capacity; updateUI marks the selected one.
        iv_capacity100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeCapacity(Config.DeviceCapacity100);
            }
        });
        iv_capacity200.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeCapacity(Config.DeviceCapacity200);
            }
        });
        iv_capacity300.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeCapacity(Config.DeviceCapacity300);
            }
        });
    }

    /**
     * 写入设备容量
     *
     * @param capacity
     */
    protected void writeCapacity(final int capacity) {
        if (deviceBean == null) {
            showToast("设备信息未加载");
            return;
        }
        // Choosing the capacity that is already stored sends nothing and shows no loader.
        if (deviceBean.getDstatus().getCapacity() == capacity) {
            return;
        }
        LoadDialog.showLoad(mContext);
        WriteCapacityRequestBean requestBean = new WriteCapacityRequestBean();
        requestBean.setAct("write_capacity");
        // The current time in milliseconds tags the request; a reply counts only when its req
        // field contains this tag.
        final String reqNum = String.valueOf(System.currentTimeMillis());
        requestBean.setReq(reqNum);
        requestBean.setGid(deviceBean.getDeviceNo());
        requestBean.data = new WriteCapacityRequestBean.DataBean();
        requestBean.data.setCapacity(capacity);
        WssSingle.getInstance().send(requestBean.toString(), new WssSingle.OnOpListener() {
            @Override
            public void onTextChange(WebSocket websocket, WebBaseBean webBaseBean) {
                // The loader closes on any reply, but deviceBean changes only when the reply
                // carries this request's tag; the new value is then drawn through mHandler.
                LoadDialog.dismissLoad();
                if (webBaseBean.getReq().contains(reqNum)) {
                    deviceBean.getDstatus().setCapacity(capacity);
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_MINI_UI));
                }
            }

            // Each failure path closes the loader and shows its own message; deviceBean keeps the
            // old capacity, so the icons go on showing it.
            @Override
            public void onResultError() {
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

    /**
     * 设置设备目标温度
     *
     * @param temperature
     */
    protected void writeTemperature(final int temperature) {
        if (deviceBean == null) {
            showToast("设备信息未加载");
            return;
        }
        // As with capacity, an unchanged temperature sends nothing. After a failed write the
        // stored value stays as it was, and the slider stays at the snapped position until the
        // next refresh redraws the stored value.
        if (deviceBean.getDstatus().getTemperature() == temperature) {
            return;
        }
        LoadDialog.showLoad(mContext);
        WriteTemperatureRequestBean requestBean = new WriteTemperatureRequestBean();
        requestBean.setAct("write_temperature");
        final String reqNum = String.valueOf(System.currentTimeMillis());
        requestBean.setReq(reqNum);
        requestBean.setGid(deviceBean.getDeviceNo());
        requestBean.data = new WriteTemperatureRequestBean.DataBean();
        requestBean.data.setTemperature(temperature);
        WssSingle.getInstance().send(requestBean.toString(), new WssSingle.OnOpListener() {
            @Override
            public void onTextChange(WebSocket websocket, WebBaseBean webBaseBean) {
                LoadDialog.dismissLoad();
                // Only a reply tagged with this request's time stores the new temperature; the
                // slider is already at its snapped position.
                if (webBaseBean.getReq().contains(reqNum)) {
                    deviceBean.getDstatus().setTemperature(temperature);
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_MINI_UI));
                }
            }

            @Override
            public void onResultError() {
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

    /**
     * Loads the device by deviceId; apart from the null set in initValue, this is the only place
     * deviceBean is assigned.
     */
    protected void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance()
                .get(mContext, WebUrl.getUserDeviceInfo)
                .addParam("device_id", deviceId)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        try {
                            // A body Gson cannot parse, or a reply without data, ends in the catch
                            // and shows the exception message.
                            DeviceInfoBean deviceInfoBean = new Gson().fromJson(response.body(), DeviceInfoBean.class);
                            if (WebUrl.SUCCESS == deviceInfoBean.getResult()) {
                                deviceBean = deviceInfoBean.getData().getInfo();
                                // The subscription is keyed by the device number, the same value
                                // onReport compares with each report's gid.
                                mHandler.sendMessage(Message.obtain(mHandler, Config.MSG_UPDATE_UI));
                                //订阅设备
                                WssSingle.getInstance().sub(deviceBean.getDeviceNo());
                            } else {
                                showToast(deviceInfoBean.getMsg());
                            }
                        } catch (Exception e) {
                            showToast(e.getMessage());
                            LogUtils.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request only closes the loader and logs; deviceBean stays null,
                        // so the controls keep showing their not-loaded toast.
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * 根据deviceBean来决定更新整个页面的UI
     */
    protected void updateUI(boolean isMini) {
        // Redraws the whole screen from deviceBean; nothing is drawn before the load succeeds.
        if (deviceBean == null) {
            return;
        }
        setTitleText(deviceBean.getDevicename());
        // A status of 1 shows online; any other value shows offline.
        if (deviceBean.getDstatus().getStatus() == 1) {
            tv_device_status.setText(R.string.device_online);
        } else {
            tv_device_status.setText(R.string.device_offline);
        }
        tv_device_capacity.setText(String.format("%dml", deviceBean.getDstatus().getCapacity()));

//        将服务器给的数值设置成ui设计的数值
        if (deviceBean.getDstatus().getTemperature() == Config.DeviceTemperature40) {
            // DeviceTemperature40 sits at slider position 0, the lowest snap point; a temperature
            // matching none of the four constants leaves the slider where it was.
            vs_device_temperature.setProgress(0);
        } else if (deviceBean.getDstatus().getTemperature() == Config.DeviceTemperature65) {
            vs_device_temperature.setProgress(25);
        } else if (deviceBean.getDstatus().getTemperature() == Config.DeviceTemperature85) {
            vs_device_temperature.setProgress(50);
        } else if (deviceBean.getDstatus().getTemperature() == Config.DeviceTemperature95) {
            vs_device_temperature.setProgress(75);
        }

        // The selected capacity gets its _1 image and the other two get _0; a capacity matching
        // none of the three constants shows all three unselected.
        if (deviceBean.getDstatus().getCapacity() == Config.DeviceCapacity100) {
            iv_capacity100.setImageResource(R.drawable.capacity100_1);
            iv_capacity200.setImageResource(R.drawable.capacity200_0);
            iv_capacity300.setImageResource(R.drawable.capacity300_0);
        } else if (deviceBean.getDstatus().getCapacity() == Config.DeviceCapacity200) {
            iv_capacity100.setImageResource(R.drawable.capacity100_0);
            iv_capacity200.setImageResource(R.drawable.capacity200_1);
            iv_capacity300.setImageResource(R.drawable.capacity300_0);
        } else if (deviceBean.getDstatus().getCapacity() == Config.DeviceCapacity300) {
            iv_capacity100.setImageResource(R.drawable.capacity100_0);
            iv_capacity200.setImageResource(R.drawable.capacity200_0);
            iv_capacity300.setImageResource(R.drawable.capacity300_1);
        } else {
            iv_capacity100.setImageResource(R.drawable.capacity100_0);
            iv_capacity200.setImageResource(R.drawable.capacity200_0);
            iv_capacity300.setImageResource(R.drawable.capacity300_0);
        }
    }

    /**
     * 设备有上报
     *
     * @param event
     */
    @Subscribe
    public void onReport(OnGetReportEvent event) {
        // Reports that arrive before the load, or that belong to another device on the shared
        // socket, are ignored.
        if (deviceBean == null) {
            return;
        }
        if (!deviceBean.getDeviceNo().equals(event.reportBean.getGid())) {
            return;
        }
        ReportBean.DataBean dataBean = event.reportBean.getData();
        // Only capacity and temperature come from the report; status and name stay as they were
        // loaded.
        if (dataBean != null) {
            deviceBean.getDstatus().setCapacity(dataBean.getCapacity());
            deviceBean.getDstatus().setTemperature(dataBean.getTemperature());
            mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_MINI_UI));
        }
    }

    @Override
    protected void initEvent() {
        // Without this registration onReport, onDeviceNameChange and onDeviceUnbindEvent receive
        // nothing; onDestroy undoes it.
        EventBus.getDefault().register(this);
        super.initEvent();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Ends the websocket subscription that getData started.
        WssSingle.getInstance().unSub();
        super.onDestroy();
    }

    @Subscribe
    public void onDeviceNameChange(OnDeviceNameChangeEvent event) {
        // The new name replaces the stored one and reaches the title through updateUI.
        deviceBean.setDevicename(event.deviceName);
        mHandler.sendMessage(Message.obtain(mHandler, MSG_UPDATE_MINI_UI));
    }

    @Subscribe
    public void onDeviceUnbindEvent(OnDeviceUnbindEvent event) {
        // The settings screen posts this after a successful unbind, so this screen closes as well.
        finish();
    }
}
