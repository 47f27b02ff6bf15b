/*
 * Answers connectivity questions from the active network reported by one ConnectivityManager,
 * obtained from the application instance when the class loads. hasNet, isWifi and isMobile all
 * return false when there is no active network. The two Wi-Fi helpers query WifiManager through
 * the passed context for the SSID and the DHCP gateway.
 */
package com.dravalia.tea.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import com.dravalia.tea.App;

public class NetUtils {
    private static final ConnectivityManager CONNECTIVITY_MANAGER
            = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * 判断网络是否可用
     */
    public static boolean hasNet() {
        NetworkInfo networkInfo = getNetworkInfo();
        boolean state = false;
        if (networkInfo != null) {
            int type = networkInfo.getType();
            // Any other transport type, such as Ethernet, counts as no network here.
            state = type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE;
        }
        return state;
    }

    /**
     * 判断网络是否为WIFI
     */
    public static boolean isWifi() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo == null) return false;
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断网络是否为手机网络
     */
    public static boolean isMobile() {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo == null) return false;
        return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 获取网络信息
     */
    private static NetworkInfo getNetworkInfo() {
        return CONNECTIVITY_MANAGER.getActiveNetworkInfo();
    }

    public static String getWifiName(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.getWifiState();
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        // An empty string is returned only when there is no connection info; the getWifiState
        // result is discarded.
        return wifiInfo != null ? wifiInfo.getSSID() : "";
    }

    public static String getWifiRouteIPAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo d = wifi.getDhcpInfo();
        String s = Formatter.formatIpAddress(d.gateway);
        if ((s.isEmpty() || s.equals("0.0.0.0")) && android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            s = "android_p";
        }
        return s;
    }
}
