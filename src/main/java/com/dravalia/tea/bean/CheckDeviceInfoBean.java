package com.dravalia.tea.bean;

/**
 * checkDevice 返回：待绑定设备的信息（型号图片），与 getUserDeviceInfo 同形
 */
public class CheckDeviceInfoBean extends DeviceInfoBean {
}
