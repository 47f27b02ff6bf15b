/*
 * Models the order detail reply. data pairs order_info, a full OrderListBean, with
 * orderActionList, where each step is an action_note and a log_time.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getOrderInfo: the order and its actions (newest first).
 */
public class OrderLogDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Kept in the order the reply gives; nothing here sorts by log_time, so any reordering for
         * display is left to the reader.
         */
        private List<OrderActionListBean> orderActionList;
        private OrderListBean order_info;

        public List<OrderActionListBean> getOrderActionList() {
            return orderActionList;
        }

        public OrderListBean getOrder_info() {
            return order_info;
        }

        public static class OrderActionListBean implements Serializable {
            private String action_note;
            private long log_time;

            public String getAction_note() {
                return action_note;
            }

            public long getLog_time() {
                return log_time;
            }
        }
    }
}
