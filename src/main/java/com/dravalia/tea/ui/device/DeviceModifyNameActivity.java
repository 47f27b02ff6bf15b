/*
 * Lets the user rename a device and passes the new name on to the other screens. The device id and
 * current name arrive as intent extras, and the name prefills the field. On save the text is
 * trimmed, an empty name is refused, and the id and name go to the rename endpoint. On a success
 * result it posts OnDeviceNameChangeEvent with the trimmed name and closes; otherwise the server's
 * message or the exception text is shown.
 */
package com.dravalia.tea.ui.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.BaseBean;
import com.dravalia.tea.event.OnDeviceNameChangeEvent;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

public class DeviceModifyNameActivity extends BaseActivity {

    protected String deviceId;
    protected String deviceName;

    protected EditText et_name;
    protected Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initValue() {
        // The settings screen fills device_id with the device number.
        deviceId = getIntent().getStringExtra("device_id");
        deviceName = getIntent().getStringExtra("device_name");
    }

    @Override
    protected void initView() {
        initTitle("修改设备名称", true);
        et_name = $(R.id.et_name);
        btn_save = $(R.id.btn_save);
        et_name.setText(deviceName);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a name made only of spaces counts as empty and is never
                // sent.
                String name = et_name.getText().toString().trim();
                if (name.isEmpty()) {
                    showToast("请输入名称");
                    return;
                }
                modifyName(name);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_modify_name;
    }

    /**
     * Nothing compares the name with the old one, so saving an unchanged name still sends a
     * request.
     */
    protected void modifyName(final String name) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance()
                .get(mContext, WebUrl.editDeviceName)
                .addParam("device_id", deviceId)
                .addParam("device_name", name)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        try {
                            BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                            if (WebUrl.SUCCESS == baseBean.getResult()) {
                                // Posted before finish so that the settings and info screens,
                                // which subscribe to this event, update their stored name and
                                // labels.
                                EventBus.getDefault().post(new OnDeviceNameChangeEvent(deviceId, name));
                                finish();
                            } else {
                                showToast(baseBean.getMsg());
                            }
                        } catch (Exception e) {
                            showToast(e.getMessage());
                            LogUtils.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the screen stays open with the typed name, so the user can
                        // save again.
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
}
