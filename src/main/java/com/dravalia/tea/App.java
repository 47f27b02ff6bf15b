/*
 * Sets up process-wide pieces before any screen runs. The static block gives every
 * SmartRefreshLayout a classic header and footer by default. onCreate records the running
 * instance, then starts the OkGo HTTP client and the FastBle manager with this application as
 * their context. getVersionName reads the installed version name from the package manager.
 */
package com.dravalia.tea;

import android.content.pm.PackageManager;

import com.clj.fastble.BleManager;
import com.dravalia.tea.base.BaseApp;
import com.lzy.okgo.OkGo;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

public class App extends BaseApp {

    /**
     * This field is separate from BaseApp's field of the same name, because static fields are not
     * overridden. It stays null until the system has created the application and onCreate has run.
     */
    private static App instance;

    static {
        // SmartRefreshLayout 2 has no built-in header and footer (1.x had them); without them refresh and load-more never fire
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(android.content.Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(android.content.Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Runs BaseApp's onCreate first, which stores this same object in BaseApp's own instance
        // field, so both getInstance methods return it.
        super.onCreate();
        instance = this;
        // Both libraries get the application context in Application.onCreate, which runs before
        // any activity, so later HTTP and BLE calls find them initialised.
        OkGo.getInstance().init(this);
        BleManager.getInstance().init(this);
    }

    public String getVersionName() {
        try {
            // Flag 0 asks only for basic package info. A lookup of this app's own package is not
            // expected to fail, but if it does, the caller gets an empty string instead of an
            // exception.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
