/*
 * Wraps one device, held as a DeviceBean in data.info; CheckDeviceInfoBean reuses this shape by
 * extending it.
 */
package com.dravalia.tea.bean;

/**
 * getUserDeviceInfo 返回：设备详情
 */
public class DeviceInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private DeviceBean info;

        public DeviceBean getInfo() {
            return info;
        }
    }
}
