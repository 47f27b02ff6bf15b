/*
 * Receives a device id in the "mac" extra and checks it against the server as soon as the view is
 * built. A successful check sets isCheck, which unlocks binding, and stores the model image path,
 * then asks the handler to refresh the UI. Confirm sends that id with the name the user typed to
 * the bind endpoint. On success the screen returns RESULT_OK and finishes, and
 * AddDevice2BleActivity forwards that to its own caller.
 */
package com.dravalia.tea.ui.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.BaseBean;
import com.dravalia.tea.bean.CheckDeviceInfoBean;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class AddDevice3Activity extends BaseActivity {
    protected ImageView iv_device_image;
    protected EditText et_device_mac;
    protected EditText et_device_name;
    protected Button btn_confirm;
    /**
     * This becomes true only after checkDevice gets a SUCCESS result. Until then addDevice refuses
     * to bind.
     */
    protected boolean isCheck = false;

    private String mac = "";
    /**
     * Stays empty until a successful check supplies the model image path, and updateUI tests
     * exactly that.
     */
    private String deviceImagePath = "";

    /**
     * Created on the main thread during activity construction, so MSG_UPDATE_UI is handled there.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Config.MSG_UPDATE_UI:
                    updateUI();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device3;
    }

    @Override
    protected void initValue() {
        mac = getIntent().getStringExtra("mac");
    }

    @Override
    protected void initView() {
        initTitle("添加设备", true);
        iv_device_image = $(R.id.iv_device_image);
        et_device_mac = $(R.id.et_device_mac);
        et_device_name = $(R.id.et_device_name);
        btn_confirm = $(R.id.btn_confirm);
        // The field is editable, but the device id sent to the server always comes from mac, so
        // edits here change nothing that is bound.
        et_device_mac.setText(mac);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDevice();
            }
        });

        // The check starts right away. If confirm is tapped before its reply arrives, addDevice
        // sees isCheck false and only shows a toast.
        checkDevice();
    }

    /**
     * 检测设备是否正确的接口
     */
    protected void checkDevice() {

        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.checkDevice).addParam("device_id", mac)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        try {
                            CheckDeviceInfoBean checkDeviceInfoBean = new Gson().fromJson(response.body(), CheckDeviceInfoBean.class);
                            if (WebUrl.SUCCESS == checkDeviceInfoBean.getResult()) {
                                isCheck = true;
                                // A reply missing data, info or model throws inside the try. The
                                // catch then shows the exception's message as a toast.
                                deviceImagePath = checkDeviceInfoBean.getData().getInfo().getModel().getImage();
                                mHandler.sendEmptyMessage(Config.MSG_UPDATE_UI);
                            } else {
                                // A non-success result shows the server's own msg text and leaves
                                // isCheck false.
                                showToast(checkDeviceInfoBean.getMsg());
                            }
                        } catch (Exception e) {
                            showToast(e.getMessage());
                            LogUtils.e(TAG, e.getMessage());
                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    protected void addDevice() {
        // Binding requires a passed check, so that an id the server rejected is never bound.
        if(isCheck==false){
            showToast("校验设备未通过");
            return;
        }
        String deviceName = et_device_name.getText().toString();
        if(deviceName.isEmpty()){
            showToast(R.string.please_input_device_name);
            return;
        }

        LoadDialog.showLoad(mContext);
        // Both values are sent as query parameters of a GET request to the bind endpoint.
        HttpUtils.getInsance().get(mContext, WebUrl.bindDevice).addParam("device_id", mac)
                .addParam("device_name", deviceName)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        try {
                            BaseBean baseBean = new Gson().fromJson(response.body(), BaseBean.class);
                            if (WebUrl.SUCCESS == baseBean.getResult()) {
                                // RESULT_OK is what AddDevice2BleActivity.onActivityResult waits
                                // for before it finishes too.
                                setResult(RESULT_OK);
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
                        super.onError(response);
                        // A network error only closes the dialog and logs. The user gets no toast
                        // and can tap confirm again.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    protected void updateUI() {
        if (deviceImagePath.isEmpty() == false) {
        }
    }
}
