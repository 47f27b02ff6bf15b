/*
 * Shows a device's fixed details and leads to rename, the tea log and unbind. The DeviceBean
 * arrives from the info screen as a Serializable extra and fills the labels once. Rename opens
 * DeviceModifyNameActivity, and the OnDeviceNameChangeEvent it posts comes back here to update the
 * bean and the label. Unbind asks for confirmation and calls the unbind endpoint. On success it
 * posts OnDeviceUnbindEvent, so the info screen closes along with this one.
 */
package com.dravalia.tea.ui.device;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.BaseBean;
import com.dravalia.tea.bean.DeviceBean;
import com.dravalia.tea.event.OnDeviceNameChangeEvent;
import com.dravalia.tea.event.OnDeviceUnbindEvent;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.RemainDialog;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeviceSettingActivity extends BaseActivity {

    protected DeviceBean deviceBean;

    protected TextView tv_device_model_name;
    protected TextView tv_device_oem_name;
    protected TextView tv_device_no;
    protected TextView tv_device_name;
    protected RelativeLayout rl_device_name;
    protected RelativeLayout rl_tea_log;
    protected RelativeLayout rl_device_unbind;

    @Override
    protected void initValue() {
        // The launching intent must carry device_info: initView reads this bean without a null
        // check.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("device_info");
    }

    @Override
    protected void initView() {
        initTitle("设置", true);
        tv_device_model_name = $(R.id.tv_device_model_name);
        tv_device_oem_name = $(R.id.tv_device_oem_name);
        tv_device_no = $(R.id.tv_device_no);
        tv_device_name = $(R.id.tv_device_name);
        rl_device_name = $(R.id.rl_device_name);
        rl_tea_log = $(R.id.rl_tea_log);
        rl_device_unbind = $(R.id.rl_device_unbind);

        // Model, device and name come from the bean handed over by DeviceInfoActivity and are
        // shown once here. Only the name is updated later, by event.
        tv_device_model_name.setText(deviceBean.getModel().getName());
        tv_device_oem_name.setText(deviceBean.getDevice().getOemName());
        tv_device_no.setText(deviceBean.getDeviceNo());
        tv_device_name.setText(deviceBean.getDevicename());
        addListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_setting;
    }

    protected void addListener() {
        rl_device_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DeviceModifyNameActivity.class);
                // The device number is sent as device_id, and the rename request passes it on to
                // the server under the same name.
                intent.putExtra("device_id", deviceBean.getDeviceNo());
                intent.putExtra("device_name", deviceBean.getDevicename());
                startActivity(intent);
            }
        });
        rl_tea_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DeviceTeaLogActivity.class);
                // The tea log screen also gets the device number under device_id.
                intent.putExtra("device_id", deviceBean.getDeviceNo());
                startActivity(intent);
            }
        });
        rl_device_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbindDevice();
            }
        });
    }

    protected void unbindDevice() {
        RemainDialog remainDialog = new RemainDialog(mContext, "确定解绑设备？");
        // Only onCertain acts; dismissing or cancelling the dialog sends nothing and leaves the
        // device bound.
        remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onCertain() {
                unbindDeviceHttp();
            }

            @Override
            public void onCancel() {

            }
        });
        remainDialog.show();
    }

    /**
     * Runs only from the confirm button of the dialog.
     */
    protected void unbindDeviceHttp() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance()
                .get(mContext, WebUrl.unbindDevice)
                .addParam("device_id", deviceBean.getDeviceNo())
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        try {
                            BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                            if (WebUrl.SUCCESS == baseBean.getResult()) {
                                // The event is posted before finish; DeviceInfoActivity finishes
                                // when it receives it, so the info screen that opened this one
                                // closes too.
                                EventBus.getDefault().post(new OnDeviceUnbindEvent());
                                finish();
                                showToast("解绑成功");
                            } else {
                                showToast(baseBean.getMsg());
                            }
                        } catch (Exception e) {
                            // A body Gson cannot parse shows the exception message and leaves the
                            // screen open.
                            showToast(e.getMessage());
                            LogUtils.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request closes the loader and logs; the device stays bound and
                        // this screen stays open.
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Registered so onDeviceNameChange runs while this screen is alive; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onDeviceNameChange(OnDeviceNameChangeEvent event) {
        // The stored bean and the label take the name from the event, as entered on the rename
        // screen, so a second rename starts from it.
        deviceBean.setDevicename(event.deviceName);
        tv_device_name.setText(event.deviceName);
    }
}
