/*
 * Builds the "my" tab: a header with avatar, name and logout button, plus entries for orders,
 * after-sales, cart, collection, addresses and settings. updateUI draws the header from
 * Config.isLogin and the user saved in SpUtils, and runs at setup and again whenever an
 * OnLoginStateChangeEvent or OnNicknameChangeEvent arrives on EventBus. Each entry checks
 * Config.isLogin when clicked and opens the login page instead of its target while logged out; all
 * pages start through one launcher whose result reloads the avatar. logout clears stored data and
 * globals, closes the socket and posts the login-state event that redraws this header.
 */
package com.dravalia.tea.ui.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseFragment;
import com.dravalia.tea.event.OnLoginStateChangeEvent;
import com.dravalia.tea.event.OnNicknameChangeEvent;
import com.dravalia.tea.ui.aftersale.AfterSaleActivity;
import com.dravalia.tea.ui.cart.AddrListActivity;
import com.dravalia.tea.ui.cart.CartActivity;
import com.dravalia.tea.ui.login.LoginActivity;
import com.dravalia.tea.ui.order.OrderLogActivity;
import com.dravalia.tea.util.ImageLoadUtils;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.RemainDialog;
import com.dravalia.tea.util.SpUtils;
import com.dravalia.tea.util.websocket.WssSingle;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页-我的Fragment
 */
public class MyFragment extends BaseFragment {

    // 布局控件
    protected RoundedImageView riv_head;
    protected TextView tv_username;
    protected ImageView iv_logout; // 退出登录
    protected RelativeLayout rl_header;
    // 列表按钮
    protected RelativeLayout rl_my_order;
    protected RelativeLayout rl_my_service;
    protected RelativeLayout rl_my_cart;
    protected RelativeLayout rl_my_fav;
    protected RelativeLayout rl_my_address;
    protected RelativeLayout rl_my_setting;

    /**
     * Registered once in addListener and shared by every click handler; its callback runs for
     * whichever page returns, whatever the result code, and only reloads the avatar.
     */
    protected ActivityResultLauncher<Intent> activityResultLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        riv_head = $(R.id.riv_head);
        tv_username = $(R.id.tv_username);
        iv_logout = $(R.id.iv_logout);
        rl_header = $(R.id.rl_header);
        rl_my_order = $(R.id.rl_my_order);
        rl_my_service = $(R.id.rl_my_service);
        rl_my_cart = $(R.id.rl_my_cart);
        rl_my_fav = $(R.id.rl_my_fav);
        rl_my_address = $(R.id.rl_my_address);
        rl_my_setting = $(R.id.rl_my_setting);

        updateUI();
        addListener();
    }

    /**
     * 根据是否登录，设置UI和行为
     */
    protected void updateUI() {
        // Reads the global flag rather than SpUtils, so the flag must already be updated, as
        // logout does, before this runs.
        if (Config.isLogin) {
            // 显示头像、用户名
            ImageLoadUtils.loadHead(mContext, SpUtils.getInstance().getUser().getHead_pic(), riv_head);
            // The name comes from the stored user, so anything that changes the stored user just
            // has to trigger this method again.
            tv_username.setText(SpUtils.getInstance().getUser().getNickname());
            // 退出按钮
            iv_logout.setVisibility(View.VISIBLE);
        } else {
            // 初始UI
            riv_head.setImageResource(R.drawable.head);
            tv_username.setText(R.string.login_reg);
            iv_logout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    protected void addListener() {

        // registerForActivityResult has to be called before the fragment is started, which is why
        // it happens during setup from initView rather than on the first click.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // 返回后刷新头像
                        ImageLoadUtils.loadHead(mContext, SpUtils.getInstance().getUser().getHead_pic(), riv_head);
                    }
                }
        );

        // 头像
        riv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state is checked at click time, not when the listener is attached, so the
                // same listener works before and after logging in.
                if (!Config.isLogin) {
                    // 跳登录页
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    activityResultLauncher.launch(intent);
                } else {
                    // 跳用户信息页
                    Intent intent = new Intent(mContext, UserInfoActivity.class);
                    activityResultLauncher.launch(intent);
                }
            }
        });

        // UI区域、用户名
        rl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the avatar, the header area does nothing when already logged in.
                if (!Config.isLogin) {
                    // 跳登录页
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    activityResultLauncher.launch(intent);
                }
            }
        });

        // 退出按钮
        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // logout runs only from the confirm button; cancel and dismiss do nothing.
                RemainDialog dialog = new RemainDialog(mContext, "确定退出？");
                dialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        logout();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialog.show();
            }
        });

        // 我的订单
        rl_my_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Config.isLogin) {
                    // 跳登录页
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    activityResultLauncher.launch(intent);
                } else {
                    // 跳订单日志
                    Intent intent = new Intent(mContext, OrderLogActivity.class);
                    activityResultLauncher.launch(intent);
                }
            }
        });

        // 售后服务
        rl_my_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Config.isLogin) {
                    // 跳登录页
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    activityResultLauncher.launch(intent);
                } else {
                    // 跳售后服务
                    Intent intent = new Intent(mContext, AfterSaleActivity.class);
                    activityResultLauncher.launch(intent);
                }
            }
        });

        // 我的购物车
        rl_my_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Config.isLogin) {
                    // 跳登录页
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    activityResultLauncher.launch(intent);
                } else {
                    // 跳转到购物车页
                    Intent intent = new Intent(mContext, CartActivity.class);
                    activityResultLauncher.launch(intent);
                }
            }
        });

        // 我的收藏
        rl_my_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Config.isLogin) {
                    // 跳登录页
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    activityResultLauncher.launch(intent);
                } else {
                    // 跳转到收藏页
                    Intent intent = new Intent(mContext, CollectionActivity.class);
                    activityResultLauncher.launch(intent);
                }
            }
        });

        // 配送地址
        rl_my_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Config.isLogin) {
                    // 跳登录页
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    activityResultLauncher.launch(intent);
                } else {
                    // 跳转到地址管理页
                    Intent intent = new Intent(mContext, AddrListActivity.class);
                    activityResultLauncher.launch(intent);
                }
            }
        });

        // 设置
        rl_my_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Config.isLogin) {
                    // 跳登录页
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    activityResultLauncher.launch(intent);
                } else {
                    // 跳转到设置页
                    Intent intent = new Intent(mContext, SettingActivity.class);
                    activityResultLauncher.launch(intent);
                }
            }
        });
    }


    /**
     * 退出登录
     */
    protected void logout() {
        // 清空sp
        SpUtils.getInstance().clear();
        // 清理全局变量
        Config.isLogin = false;
        // Reset together with isLogin so no device count from the previous account remains.
        Config.deviceNum = 0; // 设备数量
        // 关闭wss长链接
        WssSingle.isMeClose = true;
        // isMeClose is set before close() so the flag is already true while the socket closes.
        WssSingle.getInstance().close();
        // 通知切换登录UI状态
        OnLoginStateChangeEvent event = new OnLoginStateChangeEvent();
        // This fragment is itself subscribed, so the post reaches onLoginChange and updateUI
        // switches the header to the default avatar and text and hides the logout button.
        EventBus.getDefault().post(event);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Registered in initEvent and unregistered in onDestroy, so both subscribers below receive
        // events only while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 登录状态改变，刷新界面UI
    @Subscribe
    public void onLoginChange(OnLoginStateChangeEvent event){
        LogUtils.e(TAG, "onLoginChange");
        // Runs both for logins finished on other screens and for the logout posted by this class.
        updateUI();
    }

    // 监听昵称更新
    @Subscribe
    public void onNicknameChange(OnNicknameChangeEvent event){
        LogUtils.e(TAG, "onNicknameChange");
        // The event's own name is not read; updateUI takes the name from the stored user instead.
        updateUI();
    }

}
