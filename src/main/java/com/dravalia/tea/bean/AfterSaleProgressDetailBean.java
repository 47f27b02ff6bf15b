/*
 * Models the detail of one after-sale request. data pairs return_goods_info, the request itself,
 * with order_goods, the goods line it concerns. The request carries a numeric status next to its
 * status_desc text, as well as type, refund_money, the user's describe text and the time it was
 * added. None of the nested beans is Serializable or has setters.
 */
package com.dravalia.tea.bean;

/**
 * getReturnGoodsInfo reply: one after-sale request and the order line it is about.
 */
public class AfterSaleProgressDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ReturnGoodsInfoBean return_goods_info;
        /**
         * Carries only an image, name, price and count and no id, so it is read together with
         * return_goods_info and never on its own.
         */
        private OrderGoodsBean order_goods;

        public ReturnGoodsInfoBean getReturn_goods_info() {
            return return_goods_info;
        }

        public OrderGoodsBean getOrder_goods() {
            return order_goods;
        }

        public static class ReturnGoodsInfoBean {

            private int id;
            private String status_desc;
            private long addtime;
            private String describe;
            private int refund_money;
            private String return_sn;
            /**
             * 0 refund, 1 return goods, 2 exchange.
             */
            private int type;
            /**
             * A numeric state whose values are not explained here; status_desc gives the text to
             * show.
             */
            private int status;

            public int getId() {
                return id;
            }

            public String getStatus_desc() {
                return status_desc;
            }

            public long getAddtime() {
                return addtime;
            }

            public String getDescribe() {
                return describe;
            }

            public int getRefund_money() {
                return refund_money;
            }

            public String getReturn_sn() {
                return return_sn;
            }

            /**
             * The field's comment covers only 0, 1 and 2, so code that switches on this value
             * needs a default branch for anything else.
             */
            public int getType() {
                return type;
            }

            public int getStatus() {
                return status;
            }
        }

        public static class OrderGoodsBean {

            private String thum_image;
            private String goods_name;
            private int goods_price;
            private int goods_num;

            public String getThum_image() {
                return thum_image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public int getGoods_price() {
                return goods_price;
            }

            public int getGoods_num() {
                return goods_num;
            }
        }
    }
}
