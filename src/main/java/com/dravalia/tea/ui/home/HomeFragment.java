/*
 * Home screen that shows the signed-in user's head picture, nickname and device count above a
 * two-column, paged grid of bound devices, and starts the add-device flow. updateUI draws the
 * header from the login state and, when asked to refresh, reloads page one through getDeviceList.
 * getDeviceList fills the shared deviceList, stores its size in Config.deviceNum and posts
 * MSG_UPDATE_UI, so the handler redraws the header without another request. EventBus events for
 * login, nickname, device-name and unbind changes feed the same paths, as do pull-to-refresh, the
 * refresh icon and a successful return from the add-device screen. Adding a device needs login
 * first, then the location and Wi-Fi permissions.
 */
package com.dravalia.tea.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.adapter.DeviceListAdapter;
import com.dravalia.tea.adapter.OnItemClickListener;
import com.dravalia.tea.base.BaseFragment;
import com.dravalia.tea.bean.DeviceBean;
import com.dravalia.tea.bean.DeviceListBean;
import com.dravalia.tea.event.OnDeviceNameChangeEvent;
import com.dravalia.tea.event.OnDeviceUnbindEvent;
import com.dravalia.tea.event.OnLoginStateChangeEvent;
import com.dravalia.tea.event.OnNicknameChangeEvent;
import com.dravalia.tea.ui.device.AddDevice1Activity;
import com.dravalia.tea.ui.device.DeviceInfoActivity;
import com.dravalia.tea.ui.login.LoginActivity;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.ImageLoadUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.SpUtils;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ph.permissions.HPermissions;
import com.ph.permissions.OnPermission;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment {
    protected RelativeLayout rl_top;
    protected RoundedImageView riv_head;
    /**
     * tv_device_num shows Config.deviceNum followed by a unit suffix.
     */
    protected TextView tv_username,tv_device_num;
    /**
     * 添加设备
     */
    protected ImageView iv_add_device;
    protected ImageView iv_refresh_device;

    protected SmartRefreshLayout srl_device_list;
    protected RecyclerView rv_device_list;
    /**
     * Backing list shared with deviceListAdapter; it is cleared on page one and appended to on
     * later pages, and its size becomes Config.deviceNum.
     */
    protected List<DeviceBean> deviceList;
    protected DeviceListAdapter deviceListAdapter;

    /**
     * Paging state for getDeviceList: it turns false when a successful reply has no device list,
     * and each refresh resets it together with pageNum.
     */
    private boolean hasMore = true;
    private int pageNum = Config.START_PAGE;
    private int pageSize = 20;

    /**
     * Launches the login and device-detail screens; its callback ignores the result.
     */
    protected ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Refreshes the grid only when the add-device flow returns RESULT_OK.
     */
    protected ActivityResultLauncher<Intent> addDeviceActivityResultLauncher;


    @Override
    protected void initValue() {
        deviceList = new ArrayList<>();
        deviceListAdapter = new DeviceListAdapter(mContext, deviceList);
    }



    @Override
    protected void initView() {
        rl_top = $(R.id.rl_top);
        riv_head = $(R.id.riv_head);
        tv_username = $(R.id.tv_username);
        tv_device_num=$(R.id.tv_device_num);
        iv_add_device = $(R.id.iv_add_device);
        iv_refresh_device=$(R.id.iv_refresh_device);
        srl_device_list = $(R.id.srl_device_list);
        rv_device_list = $(R.id.rv_device_list);
        // Two devices per row.
        rv_device_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_device_list.setAdapter(deviceListAdapter);
        // Draws the header and, if already logged in, loads page one directly, since the refresh
        // listeners are not registered until addListener runs below.
        updateUI(true);

        addListener();

    }

    /**
     * refresh=true also reloads the device list from page one, but only when logged in. When
     * logged out, the list and Config.deviceNum are reset only if the list has entries.
     */
    protected void updateUI(boolean refresh){
        if (Config.isLogin) {
            // Header data comes from the user stored in SpUtils rather than from a request.
            ImageLoadUtils.loadHead(mContext, SpUtils.getInstance().getUser().getHead_pic(), riv_head);
            tv_username.setText(SpUtils.getInstance().getUser().getNickname());
            // Example: after a first page of 20 devices and a second page of 5, Config.deviceNum
            // is 25 and the text reads "25台设备".
            tv_device_num.setText(Config.deviceNum+"台设备");
            if(refresh){
                pageNum = Config.START_PAGE;
                hasMore = true;
                getDeviceList();
            }
        } else {
            riv_head.setImageResource(R.drawable.head);
            tv_username.setText(R.string.login_reg);
            if(deviceList.size()>0){
                // The count and the list are reset together, so the text below shows 0 after
                // logout.
                Config.deviceNum=0;
                deviceList.clear();
                deviceListAdapter.notifyDataSetChanged();
            }
            tv_device_num.setText(Config.deviceNum+"台设备");
        }
    }

    protected void addListener() {
        activityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {

                    }
                });

        addDeviceActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if(result.getResultCode()==Activity.RESULT_OK){
                            srl_device_list.autoRefresh();
                        }

                    }
                });

        rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header while logged in does nothing.
                if(!Config.isLogin){
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    activityResultLauncher.launch(intent);
                }
            }
        });
            iv_add_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                      // Logged-out users are sent to login instead of to the permission requests
                      // in apConfig.
                      if(!Config.isLogin){
                          Intent intent=new Intent(mContext, LoginActivity.class);
                          activityResultLauncher.launch(intent);
                          return;
                      }
               apConfig();


                }
            });

        srl_device_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                pageNum = Config.START_PAGE;
                // Turns paging back on after an earlier reply without a device list turned it off.
                hasMore = true;
                getDeviceList();
            }
        });
        srl_device_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                if (hasMore) {
                    pageNum++;
                    getDeviceList();
                } else {
                    // Nothing left to load: close the footer after 1000 ms without sending a
                    // request.
                    srl_device_list.finishLoadMore(1000);
                }
            }
        });


        iv_refresh_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the refresh listener, so it resets paging the same way a pull
                // gesture does.
                srl_device_list.autoRefresh();
            }
        });

        deviceListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes deviceList, the same list the adapter displays.
                DeviceBean bean=deviceList.get(position);
                Intent intent=new Intent(mContext,DeviceInfoActivity.class);
                // The device number travels under the "device_id" key, the same key
                // DeviceTeaLogActivity reads.
                intent.putExtra("device_id",bean.getDeviceNo());
                intent.putExtra("title",bean.getDevicename());
                activityResultLauncher.launch(intent);
            }
        });

    }

    /**
     * 绑定设备
     */
    protected void apConfig() {


        // On Android 10 and later the Wi-Fi and network request is made only after the location
        // callback reports granted permissions; a denial at either step shows the same toast and
        // opens nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 及以上先申请定位权限，再申请网络权限
            HPermissions.with(mContext).permission(Manifest.permission.ACCESS_COARSE_LOCATION).permission(Manifest.permission.ACCESS_FINE_LOCATION).request(new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean all) {
                    HPermissions.with(mContext).permission(Manifest.permission.CHANGE_WIFI_STATE).permission(Manifest.permission.ACCESS_WIFI_STATE).permission(Manifest.permission.ACCESS_NETWORK_STATE).request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> granted, boolean all) {
                            Intent intent = new Intent(mContext, AddDevice1Activity.class);
                            addDeviceActivityResultLauncher.launch(intent);
                        }

                        @Override
                        public void noPermission(List<String> denied, boolean quick) {
                            showToast(R.string.please_open_limit);
                        }
                    });
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    showToast(R.string.please_open_limit);
                }
            });

        } else {

            // Before Android 10 all five permissions are requested in one request, with the same
            // launch-or-toast outcome.
            HPermissions.with(mContext).permission(Manifest.permission.ACCESS_COARSE_LOCATION).permission(Manifest.permission.ACCESS_FINE_LOCATION).permission(Manifest.permission.CHANGE_WIFI_STATE).permission(Manifest.permission.ACCESS_WIFI_STATE).permission(Manifest.permission.ACCESS_NETWORK_STATE).request(new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean all) {
                       Intent intent = new Intent(mContext, AddDevice1Activity.class);
                            addDeviceActivityResultLauncher.launch(intent);

                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    showToast(R.string.please_open_limit);
                }
            });


        }

    }

    /**
     * 获取设备列表
     */
    protected void getDeviceList() {
        // Only page and limit are sent; there is no filter as in the tea-log list.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getUserDeviceList)
                .addParam("page", pageNum)
                .addParam("limit", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_device_list.finishRefresh();
                        srl_device_list.finishLoadMore();
                        LoadDialog.dismissLoad();
                        // Page one replaces the list; later pages append to it.
                        if (pageNum == Config.START_PAGE) {
                            deviceList.clear();
                        }

                        LogUtils.e(TAG, "response-body：" + response.body());
                        try {
                            DeviceListBean json = new Gson().fromJson(response.body(), DeviceListBean.class);
                            if (WebUrl.SUCCESS == json.getResult()) {
                                if (json.getData() != null && json.getData().getDeviceList() != null) {
                                    deviceList.addAll(json.getData().getDeviceList());
                                } else {
                                    // A present but empty device list does not end paging; only a
                                    // missing data object or list does.
                                    hasMore = false;
                                }
                            } else {
                                showToast(json.getMsg());
                                // A failed load-more asks for the same page next time.
                                if (pageNum > Config.START_PAGE) pageNum--;
                            }
                            // The count is the number of devices loaded so far, not a server
                            // total, so it grows as pages are appended.
                            Config.deviceNum=deviceList.size();
                            deviceListAdapter.notifyDataSetChanged();
                            // The handler calls updateUI(false), which redraws the header text
                            // without starting another getDeviceList call.
                            mHandler.sendMessage(Message.obtain(mHandler,Config.MSG_UPDATE_UI));
                        } catch (Exception e) {
                            // Parse failures still publish the count and redraw, because the list
                            // may have been cleared above.
                            Config.deviceNum=deviceList.size();
                            deviceListAdapter.notifyDataSetChanged();
                            mHandler.sendMessage(Message.obtain(mHandler,Config.MSG_UPDATE_UI));
                            showToast(e.getMessage());
                            LogUtils.e(TAG, e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        srl_device_list.finishRefresh();
                        srl_device_list.finishLoadMore();
                        super.onError(response);
                        // Rolls back a failed load-more so the next try requests the same page.
                        if (pageNum > Config.START_PAGE) pageNum--;
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Acts only on MSG_UPDATE_UI; other messages are consumed with no effect.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage( Message msg) {
         if(msg.what==Config.MSG_UPDATE_UI){
             updateUI(false);
         }
            return true;
        }
    });

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Registered here and unregistered in onDestroy, so the subscribers below stop receiving
        // events once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLoginChange(OnLoginStateChangeEvent event){
        LogUtils.e(TAG,"onLoginChange");
        // A login change reloads the list when logged in, or clears it when logged out.
        updateUI(true);
    }

    @Subscribe
    public void onDeviceNameChange(OnDeviceNameChangeEvent event){
        // Renames only the first device whose number matches; the list is not reloaded.
        for(int i=0;i<deviceList.size();i++){
            if(deviceList.get(i).getDeviceNo().equals(event.deviceNo)){
                deviceList.get(i).setDevicename(event.deviceName);
                deviceListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void onNicknameChange(OnNicknameChangeEvent event){
        LogUtils.e(TAG,"onNicknameChange");
        // Only the header text changes, so no reload is started.
        updateUI(false);
    }


    @Subscribe
    public void onDeviceUnbindEvent(OnDeviceUnbindEvent event){
        // Reloads the grid from page one through the refresh listener.
        srl_device_list.autoRefresh();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }
}
