/*
 * Runs the splash screen. On first launch it shows a privacy dialog and stores acceptance in the
 * "Privacy" preferences. After acceptance, onGrant starts loading a splash image. With no saved
 * token it waits 2 s; otherwise it logs in with the token and then waits 1 s. The handler then
 * opens MainActivity and closes this screen. A successful login saves the returned user, starts
 * the websocket and sets Config.isLogin; a rejected or failed login calls SpUtils clear and sets
 * Config.isLogin to false.
 */
package com.dravalia.tea.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dravalia.tea.Config;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.bean.LoginResultBean;
import com.dravalia.tea.bean.SplashBean;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.HttpUtils;
import com.dravalia.tea.util.ImgLoadUtils;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.PrivacyRemainDialog;
import com.dravalia.tea.util.SpUtils;
import com.dravalia.tea.util.WebUrl;
import com.dravalia.tea.util.websocket.WssSingle;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class StartActivity extends BaseActivity {

	/* UI */
	private ImageView img_splash;

	private final int MSG_TO_MAIN = 0x1001;

	/**
	 * Any message finishes the splash screen. Only MSG_TO_MAIN also opens MainActivity, unless the
	 * user has already left the splash screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_TO_MAIN && !isFinishing()) {
				jump(MainActivity.class);
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending delayed MSG_TO_MAIN so the handler cannot jump or finish after this
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initValue() {

	}

	@Override
	protected void initView() {
		img_splash = $(R.id.img_splash);

		showPrivacyRemain();
	}

	private void showPrivacyRemain() {
		final SharedPreferences sp = getSharedPreferences("Privacy", MODE_PRIVATE);
		// A missing key defaults to true, so a fresh install counts as a first launch.
		if (sp.getBoolean("isFirstIn", true)) {
			PrivacyRemainDialog dialog = new PrivacyRemainDialog(mContext);
			dialog.setOnEventListener(new PrivacyRemainDialog.OnEventListener() {
				@Override
				public void onCertain() {
					// commit writes synchronously, so the flag is stored before the flow
					// continues.
					sp.edit().putBoolean("isFirstIn", false).commit();
					requestPermission();
				}

				@Override
				public void onCancel() {
					// Declining closes the splash without reaching MainActivity.
					finish();
				}

				@Override
				public void onDismiss() {
				}
			});
			dialog.show();
		} else {
			requestPermission();
		}
	}

	private void requestPermission() {
		this.onGrant();
	}

	private void onGrant() {

		BaseUtils.createRoot();

		// The image request runs alongside the login or timer below, and the jump to MainActivity
		// does not wait for it.
		getImg();
		// A null, empty or whitespace-only token skips login and uses the longer 2000 ms delay.
		if (SpUtils.getInstance().getUser().getToken() == null || SpUtils.getInstance().getUser().getToken().trim().equals("")) {
			handler.sendEmptyMessageDelayed(MSG_TO_MAIN, 2000);
		} else {
			loginByToken();
		}
	}


	private void loginByToken() {
		HttpUtils.getInsance().post(StartActivity.this, WebUrl.loginByToken).excute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				// 响应含用户令牌，不写入日志
				LogUtils.e(TAG, "response-body received");
				LoginResultBean loginResultBean = new Gson().fromJson(response.body(), LoginResultBean.class);
				if (WebUrl.SUCCESS == loginResultBean.getResult()) {
					SpUtils.getInstance().saveUser(loginResultBean.getData().getUserInfo());
					// isMeClose is set to false before the socket is started.
					WssSingle.isMeClose = false;
					WssSingle.getInstance().start();
					Config.isLogin = true;
				} else {
					SpUtils.getInstance().clear();
					Config.isLogin = false;
				}
				// Both outcomes schedule the same 1000 ms delay, so the splash lasts the login
				// round trip plus 1 s.
				handler.sendEmptyMessageDelayed(MSG_TO_MAIN, 1000);
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				LogUtils.e(TAG, "onError");
				SpUtils.getInstance().clear();
				Config.isLogin = false;
				// A network error is handled like a rejected token, so the app still continues,
				// logged out.
				handler.sendEmptyMessageDelayed(MSG_TO_MAIN, 1000);
			}
		});
	}

	/* 图片获取 */
	private void getImg() {
		HttpUtils.getInsance().get(StartActivity.this, WebUrl.start).excute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				LogUtils.e(TAG, "response-body：" + response.body());

				SplashBean bean = new Gson().fromJson(response.body(), SplashBean.class);
				// Only the first boot image is used. It loads only if at least one exists and the
				// screen is not closing.
				if (bean.getResult() == WebUrl.SUCCESS) {
					if (bean.getData() != null && bean.getData().getBootImgs() != null && bean.getData().getBootImgs()
							.size() >= 1 && !isFinishing()) {
								ImgLoadUtils.loadImg(mContext, bean.getData().getBootImgs().get(0).getBimgobject(),
								img_splash);
					}
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				LogUtils.e(TAG, "onError");
			}
		});

	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

}
