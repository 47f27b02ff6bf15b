/*
 * Holds app-wide static settings: a name, debug and login flags, a start page, a device counter,
 * and capacity and temperature values for device models. The image folder path is built from
 * external storage once, when the class loads.
 */
package com.dravalia.tea;

import android.os.Environment;

import java.io.File;

public class Config {

    public static final int MSG_UPDATE_UI = 1;

    public static String AppName = "BrewBoxLeaf";
    public static boolean isDebug = true;
    public static boolean isLogin = false;
    public static final String imgPath = Environment.getExternalStorageDirectory() + File.separator + "BrewBoxLeaf";
    public static int START_PAGE = 1;

    /*产品型号规格*/

    public static final int DeviceCapacity100=100;
    public static final int DeviceCapacity200=200;
    public static final int DeviceCapacity300=300;
    /**
     * Each temperature constant holds 5 more than the number in its name, so DeviceTemperature95
     * is 100 and DeviceTemperature40 is 45.
     */
    public static final int DeviceTemperature95=100;
    public static final int DeviceTemperature85=90;
    public static final int DeviceTemperature65=70;
    public static final int DeviceTemperature40=45;

    public static int deviceNum=0;
}
