/*
 * Outgoing command carrying one temperature value. data is public, so callers assign a filled
 * DataBean directly.
 */
package com.dravalia.tea.bean.websocket;

public class WriteTemperatureRequestBean extends WebBaseBean {

    public DataBean data;

    public static class DataBean {

        /**
         * Sent as given; no range is checked here.
         */
        private int temperature;

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }
    }
}
