/*
 * Collects the Wi-Fi name and password and hands them to one of two pairing screens. initValue
 * prefills the name from the current Wi-Fi SSID, and initView binds the views, fills the field and
 * wires the listeners. Pressing next opens a sheet: the first item starts AddDevice2Activity
 * directly, and the second goes through addDeviceBle. That path requests Bluetooth permissions,
 * asks the user to enable Bluetooth if it is off, then starts AddDevice2BleActivity. Both pairing
 * screens use the same request code, and an OK result from either closes this screen with OK too.
 */
package com.dravalia.tea.ui.device;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.clj.fastble.BleManager;
import com.dravalia.tea.R;
import com.dravalia.tea.base.BaseActivity;
import com.dravalia.tea.ui.GeneralWebActivity;
import com.dravalia.tea.util.BaseUtils;
import com.dravalia.tea.util.NetUtils;
import com.ligl.android.widget.iosdialog.IOSSheetDialog;
import com.ligl.android.widget.iosdialog.IOSSheetDialog.SheetItem;
import com.ph.permissions.HPermissions;
import com.ph.permissions.OnPermission;

import java.util.List;

public class AddDevice1Activity extends BaseActivity {

	protected EditText et_wifi_name;
	protected EditText et_wifi_psw;
	protected Button btn_next;
	protected TextView tv_wifi_qa;
	
	/**
	 * Request code shared by both pairing screens started from here; onActivityResult only reacts
	 * to this value.
	 */
	private final int MSG_ADD_DEVICE_1 = 4097;

	/**
	 * Set in initValue and copied into the name field by setData; when the phone is not on Wi-Fi
	 * it holds a placeholder text, which is shown in the field as is.
	 */
	protected String wifiName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_device1;
	}

	@Override
	protected void initValue() {
		if (NetUtils.isWifi()) {
			wifiName= BaseUtils.getWIFISSID(this);
		} else {
			wifiName= "No Wifi Connect...";
		}
		
	}

	@Override
	protected void initView() {
		initTitle("添加设备", true);
		et_wifi_name=$(R.id.et_wifi_name);
		et_wifi_psw=$(R.id.et_wifi_psw);
		btn_next=$(R.id.btn_next);
		tv_wifi_qa=$(R.id.tv_wifi_qa);

		// setData reads wifiName, so it relies on initValue having set it already.
		setData();
		addListener();
	}

	private void setData() {
		et_wifi_name.setText(wifiName);
	}
	
	protected ActivityResultLauncher<Intent> activityResultLauncher;
	private void addListener() {
		// Launcher used only for the system request to enable Bluetooth. On RESULT_OK it calls
		// addDeviceBle again, reading both fields afresh, so the second pass finds Bluetooth on
		// and goes on to the BLE pairing screen; any other result leaves the user on this screen.
		activityResultLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				new ActivityResultCallback<ActivityResult>(){
					@Override
					public void onActivityResult(ActivityResult result) {
						if (result.getResultCode() == Activity.RESULT_OK) {
							addDeviceBle(et_wifi_name.getText().toString(), et_wifi_psw.getText().toString());
						}
					}
				});
		btn_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				next();
			}
		});
		
		tv_wifi_qa.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the help page in the in-app web screen, flagged as not needing a login
				// token.
				Intent intent= new Intent(mContext, GeneralWebActivity.class);
				intent.putExtra("title", "常见问题");
				intent.putExtra("isNeedToken", false);
				intent.putExtra("isHomeIcon", true);
				intent.putExtra("url", "https://help.vendor.example/doc/qa.html");
				mContext.startActivity(intent);
			}
		});
	}

	private void next() {
		final String pwd = et_wifi_psw.getText().toString();
		if (pwd.isEmpty()) {
			
		} else {
		}

		// Both values are captured as final locals, so the sheet callback uses the text present
		// when next was pressed, not later edits.
		final String ssid = et_wifi_name.getText().toString();

		IOSSheetDialog.SheetItem []sheetItems = new IOSSheetDialog.SheetItem[2];
		sheetItems[0] = new SheetItem("第一代", SheetItem.BLUE);
		sheetItems[1] = new SheetItem("第二代", SheetItem.BLUE);
		new IOSSheetDialog.Builder(mContext).setTitle("设备类型").setData(sheetItems,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped sheet item: 0 opens AddDevice2Activity
						// with the credentials, 1 takes the Bluetooth path.
						if (which == 0) {
							Intent intent= new Intent(AddDevice1Activity.this, AddDevice2Activity.class);
							intent.putExtra("ssid", ssid);
							intent.putExtra("pwd", pwd);
							startActivityForResult(intent, MSG_ADD_DEVICE_1);
						}  else if (which == 1) {
							addDeviceBle(ssid, pwd);
						}
					}
				}).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from either pairing screen is passed on to this screen's caller and the
		// screen closes; other results keep it open for another try.
		if (requestCode == MSG_ADD_DEVICE_1) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				AddDevice1Activity.this.finish();
			}
		}
	}


	private void addDeviceBle(final String ssid, final String pwd) {
		// Without BLE support the flow stops here with a toast, before any permission is
		// requested.
		if (!BleManager.getInstance().isSupportBle()) {
			showToast("请打开蓝牙权限");
			return;
		}
		//动态权限申请
		HPermissions hPermissions = null;
		// From Android 12 (API level S) scanning and connecting need the runtime BLUETOOTH_SCAN
		// and BLUETOOTH_CONNECT permissions; older versions use the legacy Bluetooth permissions
		// plus location, which BLE scanning required there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			hPermissions = HPermissions.with(this)
							.permission(Manifest.permission.BLUETOOTH_CONNECT)
							.permission(Manifest.permission.BLUETOOTH_SCAN);
		} else {
			hPermissions = HPermissions.with(this)
					.permission(Manifest.permission.BLUETOOTH)
					.permission(Manifest.permission.BLUETOOTH_ADMIN)
					.permission(Manifest.permission.ACCESS_COARSE_LOCATION)
					.permission(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		hPermissions.request(new OnPermission() {
			@Override
			public void hasPermission(List<String> granted, boolean isAll) {
				// When Bluetooth is off, the enable request goes through activityResultLauncher,
				// whose callback re-enters addDeviceBle once the user turns it on.
				if (BleManager.getInstance().isBlueEnable()) {
					Intent intent= new Intent(AddDevice1Activity.this, AddDevice2BleActivity.class);
					intent.putExtra("ssid", ssid);
					intent.putExtra("pwd", pwd);
					startActivityForResult(intent, MSG_ADD_DEVICE_1);
				} else {
					Intent intentOpen = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					activityResultLauncher.launch(intentOpen);
				}

			}

			@Override
			public void noPermission(List<String> denied, boolean quick) {
				showToast("请打开蓝牙权限");
			}
		});
	}

}
