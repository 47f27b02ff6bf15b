package com.dravalia.tea.bean;

/**
 * checkDevice 返回：待绑定设备的信息（型号图片）
 */
public class CheckDeviceInfoBean extends BaseBean {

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
