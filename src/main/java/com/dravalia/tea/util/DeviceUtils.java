/*
 * Three static reads of platform values: the Android release string, ANDROID_ID through the
 * application's content resolver, and Build.BRAND.
 */
package com.dravalia.tea.util;

import android.os.Build;
import android.provider.Settings;

import com.dravalia.tea.App;

/**
 * Phone facts sent with every request (HttpUtils' device field).
 */
public class DeviceUtils {

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId() {
        // Needs App.getInstance() to be set. ANDROID_ID can change after a factory reset.
        return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }
}
