/*
 * Models the shopping cart. data gives userCartGoodsTypeNum and supplierList, and each shop has a
 * name, a logo and its cart lines. Shops and lines both carry two client-only flags, isCheck and
 * isCheckToDel, so the same list can drive a settle selection and a separate delete selection.
 * Every level is Serializable, and goods_num has a setter so a line's quantity can be changed in
 * place.
 */
package com.dravalia.tea.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of cart: the user's cart goods grouped by shop.
 */
public class CartResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * A count sent by the server and not recomputed from supplierList, so editing the lists
         * locally leaves it unchanged.
         */
        private int userCartGoodsTypeNum;
        private List<SupplierListBean> supplierList;

        public int getUserCartGoodsTypeNum() {
            return userCartGoodsTypeNum;
        }

        public List<SupplierListBean> getSupplierList() {
            return supplierList;
        }

        public static class SupplierListBean implements Serializable {

            private String shop_name;
            private String shop_logo;
            private List<CartBean> cart;
            /**
             * Client-side ticks, not sent by the server: isCheck for settling, isCheckToDel for
             * deleting.
             */
            private boolean isCheck;
            private boolean isCheckToDel;

            public String getShop_name() {
                return shop_name;
            }

            public String getShop_logo() {
                return shop_logo;
            }

            public List<CartBean> getCart() {
                return cart;
            }

            /**
             * The shop flag is stored apart from its lines' flags and nothing here keeps them in
             * step, so ticking a shop must also set each CartBean, and unticking every line must
             * clear the shop.
             */
            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }

            /**
             * The delete flag is kept separately from isCheck, so each selection must be set and
             * cleared on its own.
             */
            public boolean isCheckToDel() {
                return isCheckToDel;
            }

            public void setCheckToDel(boolean checkToDel) {
                isCheckToDel = checkToDel;
            }

            public static class CartBean implements Serializable {

                private int id;
                private int goods_num;
                private int goods_price;
                private int market_price;
                private String thum_image;
                private String goods_name;
                /**
                 * Both local flags start false on each line read from the reply, because the reply
                 * has no such keys.
                 */
                private boolean isCheck;
                private boolean isCheckToDel;

                public int getId() {
                    return id;
                }

                public int getGoods_num() {
                    return goods_num;
                }

                /**
                 * Changes only the local copy; this setter does not update the quantity held by
                 * the server.
                 */
                public void setGoods_num(int goods_num) {
                    this.goods_num = goods_num;
                }

                public int getGoods_price() {
                    return goods_price;
                }

                public int getMarket_price() {
                    return market_price;
                }

                public String getThum_image() {
                    return thum_image;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public boolean isCheck() {
                    return isCheck;
                }

                public void setCheck(boolean check) {
                    isCheck = check;
                }

                public boolean isCheckToDel() {
                    return isCheckToDel;
                }

                public void setCheckToDel(boolean checkToDel) {
                    isCheckToDel = checkToDel;
                }
            }
        }
    }
}
