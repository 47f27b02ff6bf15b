/*
 * Models shipment tracking. data pairs deliveryInfo, which holds the carrier name and invoice_no,
 * with expressInfo, a list of steps each made of a time and a text.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * Answer of queryExpress: carrier, tracking number and the express steps.
 */
public class LogisticsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private DeliveryInfoBean deliveryInfo;
        /**
         * Keeps the order the reply gives; nothing here sorts the steps.
         */
        private List<ExpressInfoBean> expressInfo;

        public DeliveryInfoBean getDeliveryInfo() {
            return deliveryInfo;
        }

        public List<ExpressInfoBean> getExpressInfo() {
            return expressInfo;
        }

        public static class DeliveryInfoBean {
            private String shipping_name;
            private String invoice_no;

            public String getShipping_name() {
                return shipping_name;
            }

            public String getInvoice_no() {
                return invoice_no;
            }
        }

        public static class ExpressInfoBean {
            /**
             * Kept as a String, unlike the long times in the other beans, so it is shown as given
             * and not formatted.
             */
            private String time;
            private String context;

            public String getTime() {
                return time;
            }

            public String getContext() {
                return context;
            }
        }
    }
}
