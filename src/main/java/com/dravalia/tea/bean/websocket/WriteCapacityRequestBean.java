/*
 * Outgoing command carrying one capacity value. data is public, so callers create a DataBean, set
 * the value and assign it directly.
 */
package com.dravalia.tea.bean.websocket;

public class WriteCapacityRequestBean extends WebBaseBean {

    public DataBean data;

    public static class DataBean {

        /**
         * Sent as given; no range is checked here.
         */
        private int capacity;

        public void setCapacity(int capacity) {
            this.capacity = capacity;
        }
    }
}
