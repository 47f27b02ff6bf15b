/*
 * Holds the parsed order preview reply, in which data carries the cart lines, the delivery address
 * block and the price block. DataBean and each of its nested beans implement Serializable, so the
 * whole data object can travel as one serializable extra. Any new type added inside DataBean must
 * also be Serializable, or serializing it fails. Nothing here computes or checks totals; each
 * number comes back exactly as the reply gave it.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Order preview (buynow, cart2): goods, default address and prices; passed whole to OrderActivity.
 */
public class OrderResultBean extends BaseBean {

    /**
     * Returned as stored, with no default, so a reply without a data block reaches callers as
     * null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * One entry per cart line, with its own id, goods_id, quantity (goods_num) and
         * goods_price.
         */
        private List<CartListBean> cartList;
        private AddressInfoBean addressInfo;
        /**
         * The shipping, goods and order totals come as three separate numbers, and nothing here
         * checks that order_amount matches the other two.
         */
        private CartPriceBean cart_price;

        public List<CartListBean> getCartList() {
            return cartList;
        }

        public AddressInfoBean getAddressInfo() {
            return addressInfo;
        }

        public CartPriceBean getCart_price() {
            return cart_price;
        }

        public static class CartListBean implements Serializable {
            /**
             * The cart line's own id, kept apart from goods_id, which identifies the product.
             */
            private int id;
            private int goods_id;
            private int goods_num;
            private String goods_name;
            private String thum_image;
            private int goods_price;

            public int getId() {
                return id;
            }

            public int getGoods_id() {
                return goods_id;
            }

            public int getGoods_num() {
                return goods_num;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getThum_image() {
                return thum_image;
            }

            public int getGoods_price() {
                return goods_price;
            }
        }

        public static class AddressInfoBean implements Serializable {
            /**
             * The consignee name, mobile number and the four address parts are kept as separate
             * strings; nothing here joins them into one line.
             */
            private int address_id;
            private String consignee;
            private String mobile;
            private String province_name;
            private String city_name;
            private String district_name;
            private String address;

            public int getAddress_id() {
                return address_id;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getMobile() {
                return mobile;
            }

            public String getProvince_name() {
                return province_name;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getDistrict_name() {
                return district_name;
            }

            public String getAddress() {
                return address;
            }
        }

        public static class CartPriceBean implements Serializable {
            private int shipping_price;
            private int goods_price;
            private int order_amount;

            public int getShipping_price() {
                return shipping_price;
            }

            public int getGoods_price() {
                return goods_price;
            }

            public int getOrder_amount() {
                return order_amount;
            }
        }
    }
}
