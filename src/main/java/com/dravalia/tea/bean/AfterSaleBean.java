/*
 * Models the goods a user may ask after-sale service for. data holds a list of orders, and each
 * order holds its shop, serial number, time and goods lines. Among the nested beans only
 * GoodsListBean is Serializable, so one goods line can be serialized on its own while orders and
 * shops cannot. None of the nested beans has setters.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;
import java.util.List;

/**
 * getCanReturnGoodsList reply: the user's received orders with their goods lines.
 */
public class AfterSaleBean extends BaseBean {

    /**
     * Stays null unless the reply fills it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Stays null if the reply omits the key, so check it before iterating.
         */
        private List<OrderListBean> order_list;

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        public static class OrderListBean {

            private SuppliersBean suppliers;
            private String order_sn;
            /**
             * Held as a long and not converted here, so callers format it themselves.
             */
            private long add_time;
            private List<GoodsListBean> goods_list;

            public SuppliersBean getSuppliers() {
                return suppliers;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public long getAdd_time() {
                return add_time;
            }

            public List<GoodsListBean> getGoods_list() {
                return goods_list;
            }

            public static class SuppliersBean {

                private String shop_logo;
                private String shop_name;

                public String getShop_logo() {
                    return shop_logo;
                }

                public String getShop_name() {
                    return shop_name;
                }
            }

            /**
             * The same rec_id field appears on AfterSaleProgressBean entries, which lets a goods
             * line and a request about it be matched.
             */
            public static class GoodsListBean implements Serializable {

                private int rec_id;
                private String thum_image;
                private String goods_name;
                private int goods_num;
                private int goods_price;
                /**
                 * 0: no after-sale request yet; otherwise already applied.
                 */
                private int is_return_goods;

                public int getRec_id() {
                    return rec_id;
                }

                public String getThum_image() {
                    return thum_image;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public int getGoods_num() {
                    return goods_num;
                }

                public int getGoods_price() {
                    return goods_price;
                }

                /**
                 * Compare with 0 only: any nonzero value means a request exists, so code should
                 * not test for one particular value such as 1.
                 */
                public int getIs_return_goods() {
                    return is_return_goods;
                }
            }
        }
    }
}
