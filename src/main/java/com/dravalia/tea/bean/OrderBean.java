/*
 * Models one page of orders, where data.total is a count from the server and orderList holds the
 * page's OrderListBean entries.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * Answer of getOrderList: one page of orders.
 */
public class OrderBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Sent apart from orderList, so it need not match the number of entries on this page.
         */
        private int total;
        private List<OrderListBean> orderList;

        public int getTotal() {
            return total;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }
    }
}
