/*
 * Holds the reply to placing an order, with data carrying the new order's id, serial number and
 * amount. Its DataBean is Serializable and has setters as well as getters, unlike most reply beans
 * here, so the whole order can be serialized and its fields changed after reading.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;

/**
 * Answer of submitOrder: the placed order, handed to OrderPayActivity.
 */
public class AfterOrderResultBean extends BaseBean {

    /**
     * Stays null unless the reply fills it, so check result before reading it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int order_id;
        private String order_sn;
        private int order_amount;

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public int getOrder_amount() {
            return order_amount;
        }

        public void setOrder_amount(int order_amount) {
            this.order_amount = order_amount;
        }
    }
}
