/*
 * Parses a device report message whose data block holds the current capacity and temperature.
 */
package com.dravalia.tea.bean.websocket;

/**
 * 设备上报：gid 为设备编号
 */
public class ReportBean extends WebBaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Declared as Integer, not int, so a report that omits a value gives null instead of 0;
         * unboxing it without a check throws.
         */
        private Integer capacity;
        private Integer temperature;

        public Integer getCapacity() {
            return capacity;
        }

        public Integer getTemperature() {
            return temperature;
        }
    }
}
