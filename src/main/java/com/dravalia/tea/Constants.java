/*
 * Holds shared static values: flags, an image folder path, document addresses, a file provider
 * authority and a set of item type codes. The area object is the one mutable shared object here,
 * and any class can read or replace it.
 */
package com.dravalia.tea;

import android.os.Environment;

import com.dravalia.tea.bean.AreaBean;

import java.io.File;

public class Constants {
    public static boolean isDebug;
    public static boolean isLogin = false;
    /**
     * Built once at class load from the external storage root, so it uses a different folder name
     * than Config.imgPath.
     */
    public static final String imgPath = Environment.getExternalStorageDirectory() + File.separator + "BrewBox";
    public static final String APP_ID ="YOUR_WECHAT_APP_ID";
    /**
     * Stays null until some code assigns it, so readers must check for null before using it.
     */
    public static AreaBean areaBean;
    public static final String user_authority="";//用户权限
    public static final String user_privacy="https://doc.example/doc/privacy.html";//隐私政策
    public static final String protocol_register="https://doc.example/doc/protocol.html";//用户注册协议
    public static final String wifi_qa="https://doc.example/doc/qa.html";//wifi帮助文档
    public static final String providerStr="com.dravalia.tea.fileprovider";
    /**
     * Integer codes for list item types, which a multi-type list adapter can return from its view
     * type lookup.
     */
    public interface viewType {
        int typeBanner = 1;
        int typeGv = 2;
        int typeTitle = 3;
        int typeList = 4;
        int typeNews = 5;
        int typeMarquee = 6;
        int typePlus = 7;
        int typeSticky = 8;
        int typeFooter = 9;
        int typeGvSecond = 10;
        int typeGvList = 11;
        int typeAbs = 12;
        int typeGvBrand = 13;
        int typeGvRegion = 14;
        int typeGvPrice = 15;
        int typeGvOtherList = 16;
        int typept = 17;
        int typePlus3 = 17;
        int typeTitle_no_right = 18;
        int type_new_choice = 19;
    }
    public static boolean isLogLife = false;
    // app名字.
    public static String AppName = "BrewBox";

}
