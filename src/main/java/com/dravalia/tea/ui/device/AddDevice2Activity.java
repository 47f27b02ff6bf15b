/*
 * Runs hotspot pairing for a device. The user joins the device's own hotspot; this screen sends
 * the Wi-Fi credentials to it over UDP, waits for the phone to leave the hotspot, then polls the
 * server until the device is online and opens AddDevice3Activity. A 5 s polling thread, onResume
 * and a Wi-Fi broadcast receiver all call checkWifiName, which schedules the connect. Each step is
 * driven through handler messages, so worker threads and network callbacks only post messages. The
 * flags isConfig, needSendSsid, hasConfigSuccess and isCheckDeviceOnline are shared across these
 * paths and stop steps from repeating.
 */
package com.dravalia.tea.ui.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.LoadDialog;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.NetUtils;
import com.dravalia.tea.util.RemainDialog;
import com.dravalia.tea.util.WebUrl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.open.net.client.impl.udp.nio.UdpNioClient;
import com.open.net.client.structures.BaseClient;
import com.open.net.client.structures.BaseMessageProcessor;
import com.open.net.client.structures.IConnectListener;
import com.open.net.client.structures.UdpAddress;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

public class AddDevice2Activity extends BaseActivity {

	protected Button btn_config;
	private TextView txt_ssid;
	private TextView txt_socket_data;
	private TextView txt_msg;

	private String ssid = "";
	private String pwd = "";

	/**
	 * Substring that marks the device hotspot SSID: checkWifiName starts pairing when the current
	 * SSID contains it, and checkWifiSSIDNotHot waits until it no longer does.
	 */
	private final String  ssidKey = "HCL";

	/**
	 * Set once a connect has been scheduled, so repeated checkWifiName calls don't schedule
	 * another; initConfig clears it.
	 */
	private boolean isConfig = false;

	private final int MSG_CHECK_WIFI_NAME = 4097;

	private final int MSG_CONNECT_AP = 4098;

	private final int MSG_UDP_SEND_SSID = 8193;

	private final int MSG_UDP_CONFIG_TIMEOUT = 8194;

	private final int MSG_UDP_CONFIG_FAIL = 8195;

	private final int MSG_UDP_CONFIG_SUCCESS = 8196;

	private final int MSG_UDP_CHECK_NOT_HOT = 8197;

	private final int MSG_UDP_DEVICE_ONLINE = 8198;

	/**
	 * Set when the device replies with ip "1"; after that, further replies are ignored and
	 * connectAp returns early. Pressing the config button clears it.
	 */
	private boolean hasConfigSuccess = false;
	
	private final int MSG_UPDATE_MSG = 12289;

	private String address = "";
	/**
	 * UDP port the credentials are sent to, at the gateway address chosen in checkWifiName.
	 */
	private final int port = 5556;

	protected UdpNioClient mClient;

	/**
	 * Holds the text shown by MSG_UPDATE_MSG; if several debugLog calls come before the message is
	 * handled, only the latest text is shown.
	 */
	protected String debugMsg = "";
	
	protected String deviceMac;

	protected Thread thread = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_device2;
	}

	@Override
	protected void initValue() {
		// Credentials passed in by AddDevice1Activity and sent as JSON by buildConfigJson.
		ssid = getIntent().getStringExtra("ssid");
		pwd = getIntent().getStringExtra("pwd");

		final IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy; onReceive acts only on the two Wi-Fi
		// actions, so connectivity broadcasts are received but not acted on.
		registerReceiver(wifiReceiver, filter);

	}

	@Override
	protected void initView() {
		initTitle("添加设备", true);
		btn_config=$(R.id.btn_config);
		txt_ssid=$(R.id.txt_ssid);
		txt_socket_data=$(R.id.txt_socket_data);
		txt_msg=$(R.id.txt_msg);
		addListener();
		checkWifiNameThread();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wifiReceiver);
		// Stops the SSID polling thread and the UDP client. Clearing isCheckDeviceOnline ends the
		// online polling loop after its current round without posting a failure.
		if ( thread != null) {
			thread.interrupt();
		}
		closeConn();
		isCheckDeviceOnline = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkWifiName();
	}

	protected void addListener() {
		btn_config.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing hasConfigSuccess lets a new attempt run; the user then joins the device
				// hotspot in the system Wi-Fi settings, and checkWifiName in onResume notices it
				// on return.
				hasConfigSuccess = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);

				} else {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				}
			}
		});

	}

	protected void debugSSID(String msg) {
		txt_ssid.setText(msg);
	}


	protected void debugSocketData(String msg) {
		txt_socket_data.setText(msg);
	}

	/**
	 * Called from UDP callbacks and worker threads; it only stores the text and posts
	 * MSG_UPDATE_MSG, so the text view is set on the handler's thread.
	 */
	protected void debugLog(String msg) {
		debugMsg = msg;
		handler.sendEmptyMessage(MSG_UPDATE_MSG);
	}

	protected void checkWifiNameThread() {
		thread = new Thread() {
			@Override
			public void run() {
				try {
					// Posts a Wi-Fi name check every 5 s; the interrupt from onDestroy ends the
					// loop, either at the isInterrupted check or by breaking out of sleep.
					while (true) {
						handler.sendEmptyMessage(MSG_CHECK_WIFI_NAME);

						if (this.isInterrupted()) break;
						sleep(5000);
					}
				}catch (InterruptedException e) { }
			}
		};
		thread.start();
	}

	private boolean isRemainShow=false;
	
	/**
	 * isRemainShow keeps at most one such dialog on screen. Confirming closes this screen;
	 * dismissing runs initConfig so the user can try again.
	 */
	private void showRemain(String msg) {
		if (isRemainShow)
			return;
		
		RemainDialog remainDialog = new RemainDialog(this, msg, false);
		remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
			@Override
			public void onCertain() {
				AddDevice2Activity.this.finish();
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onDismiss() {
				isRemainShow = false;
				initConfig();
			}
		});
		// The flag is set only when the dialog is actually shown, so a finishing activity doesn't
		// block later dialogs.
		if (!isFinishing()) {
			isRemainShow=true;
			remainDialog.show();
		}
		
	}

	protected void checkWifiName() {
		debugSocketData("Android Version:"+Build.VERSION.SDK_INT);
		if (NetUtils.isWifi()) {
			String wifiName = BaseUtils.getWIFISSID(this);
			debugSSID(wifiName);

			// Pairing starts only when the joined SSID contains ssidKey and no connect is pending.
			if (wifiName.contains(ssidKey)) {
				if (isConfig == true) return;
				int delay = 8000;
				String hostAddr = NetUtils.getWifiRouteIPAddress(this);
				if (hostAddr.equals("0.0.0.0")) return;
				if (hostAddr.equals("android_p")) {
					hostAddr = "192.168.4.1";
					delay = 12000;
				}
				debugLog(hostAddr);
				if (hostAddr.isEmpty() == false) {
					address = hostAddr;
					// The connect runs after delay ms (8000 or 12000), not at once; the button
					// stays disabled until initConfig.
					isConfig=true;
					btn_config.setEnabled(false);
					btn_config.setText(getResources().getString(R.string.add_device_config_process));
					handler.sendEmptyMessageDelayed(MSG_CONNECT_AP, delay);
				}
			}
		}
	}

	protected void closeConn() {
		if (mClient != null) {
			mClient.disconnect();
			mClient = null;
		}
	}

	/**
	 * Cancels pending resends, the timeout and any pending connect so none fires after the
	 * failure, then shows the failure dialog, whose dismissal resets the state through initConfig.
	 */
	protected void configFail() {
		closeConn();
		handler.removeMessages(MSG_UDP_SEND_SSID);
		handler.removeMessages(MSG_UDP_CONFIG_TIMEOUT);
		handler.removeMessages(MSG_CONNECT_AP);
		btn_config.setText(getResources().getString(R.string.add_device_config_device));
		LoadDialog.dismissLoad();
		showRemain("配网失败");
	}

	/**
	 * Returns to idle: clearing isConfig lets the next checkWifiName schedule a fresh connect.
	 */
	protected void initConfig() {
		closeConn();
		isConfig = false;
		handler.removeMessages(MSG_UDP_SEND_SSID);
		handler.removeMessages(MSG_UDP_CONFIG_TIMEOUT);
		handler.removeMessages(MSG_CONNECT_AP);

		btn_config.setEnabled(true);
		btn_config.setText(getResources().getString(R.string.add_device_config_device));
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Messages posted by worker threads can arrive after the activity is destroyed; they
			// are dropped here.
			if (isDestroyed()) return true;
			switch (message.what) {
				// Resends the credentials every 2 s until a device reply clears needSendSsid or
				// the client is closed.
				case MSG_UDP_SEND_SSID:
					if (needSendSsid != true) break;
					if (mClient != null) {
						mMessageProcessor.send(mClient, buildConfigJson().getBytes(StandardCharsets.US_ASCII));
						LogUtils.e(TAG, "send ssid:" + ssid);

						handler.sendEmptyMessageDelayed(MSG_UDP_SEND_SSID, 2000);
					}
					break;
				case MSG_CHECK_WIFI_NAME:
					checkWifiName();
					break;
				// A timeout and an explicit failure take the same path.
				case MSG_UDP_CONFIG_TIMEOUT:
				case MSG_UDP_CONFIG_FAIL:
					configFail();
					break;
				case MSG_UDP_CONFIG_SUCCESS:
					configSuccess();
					break;
				case MSG_UPDATE_MSG:
					txt_msg.setText(debugMsg);
					break;
				case MSG_CONNECT_AP:
					connectAp();
					break;
				case MSG_UDP_CHECK_NOT_HOT:
					checkDeviceOnline();
					break;
				case MSG_UDP_DEVICE_ONLINE:
					LoadDialog.dismissLoad();
					goAddDevice3();
					break;
				default:
					break;
			}
			return true;
		}
	});

	protected boolean needSendSsid = true;

	private String buildConfigJson() {
		JsonObject json = new JsonObject();
		json.addProperty("ssid", ssid);
		json.addProperty("pwd", pwd);
		return new GsonBuilder().disableHtmlEscaping().create().toJson(json);
	}

	protected void connectAp() {
		// After a success, a pending or repeated connect does nothing. Otherwise the old client is
		// closed first so only one UDP client exists, and needSendSsid is set again for the resend
		// loop.
		if (hasConfigSuccess) return;
		needSendSsid = true;

		closeConn();

		debugLog("start connect ap..." + address);

		LoadDialog.showLoad(mContext);

		// The result arrives in mConnectResultListener; on success the first send happens there,
		// and MSG_UDP_SEND_SSID repeats it every 2 s.
		mClient = new UdpNioClient(mMessageProcessor, mConnectResultListener);
		mClient.setConnectAddress(new UdpAddress[]{new UdpAddress(address, port)});
		mClient.connect();
	}

	protected void configSuccess() {
		LoadDialog.dismissLoad();
		btn_config.setText(getResources().getString(R.string.add_device_config_device));
		handler.removeMessages(MSG_UDP_SEND_SSID);
		handler.removeMessages(MSG_UDP_CONFIG_TIMEOUT);
		handler.removeMessages(MSG_CONNECT_AP);
		// The device has its credentials; next, wait for the phone to leave the hotspot before
		// asking the server.
		checkWifiSSIDNotHot();
	}

	private IConnectListener mConnectResultListener = new IConnectListener() {
		@Override
		public void onConnectionSuccess() {

			String s = buildConfigJson();
			LogUtils.e(TAG, "send ssid:" + ssid);

			debugLog("connect success");
			mMessageProcessor.send(mClient, s.getBytes(StandardCharsets.US_ASCII));
			debugLog("send:"+s);
			handler.sendEmptyMessageDelayed(MSG_UDP_SEND_SSID, 2000);
		}

		@Override
		public void onConnectionFailed() {
		}
	};

	private BaseMessageProcessor mMessageProcessor = new BaseMessageProcessor() {
		@Override
		public void onReceiveMessages(BaseClient client, LinkedList<com.open.net.client.structures.message.Message> messages) {
			for(int i = 0; i < messages.size(); i++) {
				com.open.net.client.structures.message.Message msg = messages.get(i);
				String recv = new String(msg.data,msg.offset,msg.length);
				LogUtils.e(TAG,recv);

				debugLog("recv:"+recv);
				// "Receive Ok!" means the device got the credentials, so resends stop and a 120 s
				// (12*10*1000 ms) timeout is armed, which ends in configFail unless it is
				// cancelled.
				if (recv.equals("Receive Ok!")) {
					needSendSsid = false;

					handler.sendEmptyMessageDelayed(MSG_UDP_CONFIG_TIMEOUT, (12*10)*1000);
				} else {
					needSendSsid = false;
					if (hasConfigSuccess) return;
					// Any other text is parsed as MacBean JSON. ip "1" is success: the same
					// acknowledgement is sent back, the MAC is kept and success is posted. A null
					// result, another ip value, or an exception (a missing ip throws in equals)
					// posts a failure.
					try {
						MacBean macBean = new Gson().fromJson(recv, MacBean.class);
						if (macBean == null) {
							handler.sendEmptyMessage(MSG_UDP_CONFIG_FAIL);
							return;
						}
						needSendSsid = false;
						if (!macBean.ip.equals("1")) {
							handler.sendEmptyMessage(MSG_UDP_CONFIG_FAIL);
							return;
						}
						// Set before success is posted, so later replies return early at the
						// hasConfigSuccess check above.
						hasConfigSuccess = true;
						mMessageProcessor.send(client, "Receive Ok!".getBytes(StandardCharsets.US_ASCII));
						deviceMac = macBean.mac;
						handler.sendEmptyMessage(MSG_UDP_CONFIG_SUCCESS);
					} catch (Exception e) {
						handler.sendEmptyMessage(MSG_UDP_CONFIG_FAIL);
					}
				}
			}
		}
	};
	
	
	protected boolean isCheckDeviceOnline=true;
	
	/**
	 * Polls every 5 s on a new thread. Once Wi-Fi is on and the SSID no longer contains ssidKey,
	 * it posts MSG_UDP_CHECK_NOT_HOT. On the 10th pass it posts a failure instead, about 45 s in
	 * (nine 5 s sleeps); a pass while Wi-Fi is off still counts toward that limit.
	 */
	protected void checkWifiSSIDNotHot() {
		LoadDialog.showLoad(mContext);
		new Thread() {
			@Override
			public void run() {
				int i=0;

				while (true) {
					i++;
					try {

						if (NetUtils.isWifi()) {
							String wifiName = BaseUtils.getWIFISSID(AddDevice2Activity.this);

							if (!wifiName.contains(ssidKey)) {
								handler.sendEmptyMessage(MSG_UDP_CHECK_NOT_HOT);
								break;
							}
						}

						if (i>=10) {
							handler.sendEmptyMessage(MSG_UDP_CONFIG_FAIL);
							break;
						}
						sleep(5000);
					} catch (InterruptedException e) {
						handler.sendEmptyMessage(MSG_UDP_CONFIG_FAIL);
						break;
					}
				}

			}
		}.start();
	}

	
	/**
	 * Sends one GET every 5 s to the check URL with deviceMac appended. A reply whose result is
	 * "1" clears isCheckDeviceOnline and posts MSG_UDP_DEVICE_ONLINE. The loop ends when that flag
	 * is cleared, or after 20 requests plus a final 5 s wait (about 100 s), and posts a failure
	 * only if the flag is still set.
	 */
	protected void checkDeviceOnline() {
		LoadDialog.dismissLoad();
		isCheckDeviceOnline=true;
		LoadDialog.showLoad(mContext);
		new Thread() {
			@Override
			public void run() {
				int i=0;

				while (true) {
					i++;
					try {
						OkGo.<String>get(WebUrl.checkDeviceOnline+deviceMac)
								.tag(mContext)
								.execute(new Callback<String>() {

									@Override
									public String convertResponse(okhttp3.Response response) throws Throwable {
										return response.body().string();
									}

									@Override
									public void onStart(Request<String, ? extends Request> request) {
									}

									@Override
									public void onSuccess(Response<String> response) {
										try {
											ResultBean bean=new Gson().fromJson(response.body(),ResultBean.class);
											if (bean.getResult().equals("1")) {
												isCheckDeviceOnline=false;
												handler.sendEmptyMessage(MSG_UDP_DEVICE_ONLINE);
											}
										} catch (Exception e) {
											
										}

									}

									@Override
									public void onCacheSuccess(Response<String> response) {
									}

									@Override
									public void onError(Response<String> response) {
									}

									@Override
									public void onFinish() {
									}

									@Override
									public void uploadProgress(Progress progress) {
									}

									@Override
									public void downloadProgress(Progress progress) {
									}
								});
						
						// The request is asynchronous, so this check sees only replies that have
						// already arrived.
						if (isCheckDeviceOnline) {
							if (i>=20) {
								sleep(5000); // the last reply may still be on its way
								break;
							}
						} else break;
						
						sleep(5000);
					} catch (InterruptedException e) {
						break;
					}
				}
				
				if (isCheckDeviceOnline)
					handler.sendEmptyMessage(MSG_UDP_CONFIG_FAIL);
			}
		}.start();
	}
	
	/**
	 * Request code for AddDevice3Activity; an OK result from it is passed up and closes this
	 * screen.
	 */
	private final int MSG_ADD_DEVICE_2 = 4097;
	protected boolean hasGoAddDevice3=false;
	
	protected void goAddDevice3() {
		// Keeps AddDevice3Activity from being started twice when more than one online reply is
		// handled.
		if (hasGoAddDevice3) return;
		
		hasGoAddDevice3=true;
		
		Intent intent= new Intent(mContext, AddDevice3Activity.class);
		intent.putExtra("mac", deviceMac);
		startActivityForResult(intent, MSG_ADD_DEVICE_2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MSG_ADD_DEVICE_2) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				AddDevice2Activity.this.finish();
			}
		}
	}


	/**
	 * Device reply parsed in onReceiveMessages: ip "1" is the success value, and mac becomes
	 * deviceMac.
	 */
	public static class MacBean implements Serializable {
		private String ip;
		private String mac;


		public String getMac() {
			return mac;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}
	}

	/**
	 * Server reply to the online check; checkDeviceOnline treats result "1" as online.
	 */
	public class ResultBean implements Serializable{
		private String result;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
	}

	protected WifiReceiver wifiReceiver = new WifiReceiver();

	public class WifiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Network and Wi-Fi state changes re-run checkWifiName, so joining the hotspot is
			// noticed without waiting for the 5 s poll.
			if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)||
					intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				LogUtils.e(TAG, "WifiReceiver");
				checkWifiName();
			}
		}
	}
}
