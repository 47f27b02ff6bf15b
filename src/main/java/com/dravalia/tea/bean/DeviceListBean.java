/*
 * Wraps a page of devices in data.list.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * getUserDeviceList 返回：一页设备
 */
public class DeviceListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<DeviceBean> list;

        /**
         * Named getDeviceList although the field is list; callers use this getter name.
         */
        public List<DeviceBean> getDeviceList() {
            return list;
        }
    }
}
