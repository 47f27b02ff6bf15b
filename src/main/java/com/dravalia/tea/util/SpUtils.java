/*
 * Keeps the logged-in user and other string settings in one private SharedPreferences file,
 * reached through a lazily created singleton that holds no state of its own. saveUser writes four
 * fields under fixed keys, and getUser builds a new bean from them, with "" for any key never
 * written. saveStr and readStr reach the same file directly, and clear removes every key, the user
 * fields included. Writes use apply, so they show in reads at once and reach disk later.
 */
package com.dravalia.tea.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravalia.tea.App;
import com.dravalia.tea.bean.LoginResultBean;

/**
 * The login session in SharedPreferences. The user is kept under one key per field
 * (token, mobile, nickname, head_pic), so readStr("token") and getUser() read the same values.
 */
public class SpUtils {

    private static final String SP_NAME = "user";
    private static SpUtils instance;

    private SpUtils() {
    }

    public static synchronized SpUtils getInstance() {
        if (instance == null) {
            instance = new SpUtils();
        }
        return instance;
    }

    public void saveUser(LoginResultBean.DataBean.UserInfoBean user) {
        sp().edit()
                .putString("token", user.getToken())
                .putString("mobile", user.getMobile())
                .putString("nickname", user.getNickname())
                .putString("head_pic", user.getHead_pic())
                .apply();
    }

    public LoginResultBean.DataBean.UserInfoBean getUser() {
        LoginResultBean.DataBean.UserInfoBean user = new LoginResultBean.DataBean.UserInfoBean();
        user.setToken(readStr("token", ""));
        user.setMobile(readStr("mobile", ""));
        user.setNickname(readStr("nickname", ""));
        user.setHead_pic(readStr("head_pic", ""));
        return user;
    }

    public void saveStr(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String readStr(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void clear() {
        sp().edit().clear().apply();
    }

    /**
     * Looks the file up through the application context on every call rather than caching a
     * SharedPreferences reference.
     */
    private SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
