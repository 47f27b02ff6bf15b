package com.dravalia.tea;

import android.content.pm.PackageManager;

import com.clj.fastble.BleManager;
import com.dravalia.tea.base.BaseApp;
import com.lzy.okgo.OkGo;

public class App extends BaseApp {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkGo.getInstance().init(this);
        BleManager.getInstance().init(this);
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
