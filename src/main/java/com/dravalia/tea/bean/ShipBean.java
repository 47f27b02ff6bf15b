/*
 * Parses the shipping-company list reply into entries that each hold a code and a display name.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;
import java.util.List;

/**
 * getShippingList reply: the shipping companies a return can be sent with.
 */
public class ShipBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stays null when the reply has no list; nothing here substitutes an empty list.
         */
        private List<ShippingListBean> shippingList;

        public List<ShippingListBean> getShippingList() {
            return shippingList;
        }

        /**
         * Only this entry type is Serializable, not DataBean, so a single chosen company can be
         * passed as a serializable extra, but the whole reply cannot.
         */
        public static class ShippingListBean implements Serializable {

            /**
             * shipping_code is kept apart from shipping_name, which is the label shown to users.
             */
            private String shipping_code;
            private String shipping_name;

            public String getShipping_code() {
                return shipping_code;
            }

            public String getShipping_name() {
                return shipping_name;
            }
        }
    }
}
