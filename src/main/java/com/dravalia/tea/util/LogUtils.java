/*
 * Wraps android.util.Log so messages are written only while Config.isDebug is set, with each tag
 * prefixed by the app name; e.g. tag "HttpUtils" becomes AppName + "_HttpUtils".
 */
package com.dravalia.tea.util;

import android.util.Log;

import com.dravalia.tea.Config;

public class LogUtils {
    public static void v(String tag, String msg) {
        if (Config.isDebug) {
            Log.v(String.format("%s_%s", Config.AppName, tag), msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Config.isDebug) {
            Log.d(String.format("%s_%s", Config.AppName, tag), msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Config.isDebug) {
            Log.i(String.format("%s_%s", Config.AppName, tag), msg);
        }
    }

    public static void w(String tag, String msg) {
        if (Config.isDebug) {
            Log.w(String.format("%s_%s", Config.AppName, tag), msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Config.isDebug) {
            Log.e(String.format("%s_%s", Config.AppName, tag), msg);
        }
    }
}
