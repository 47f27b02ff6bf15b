/*
 * Parses one reply of the goods list: a total count plus goodsList entries, each with an id, a
 * name, a thumbnail and shop_price.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * 商品列表
 */
public class ProductBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Reported by the reply on its own rather than taken from goodsList.size(), so the two
         * numbers need not match.
         */
        private int total;
        private List<GoodsListBean> goodsList;

        public int getTotal() {
            return total;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public static class GoodsListBean {
            private int goods_id;
            private String goods_name;
            private String thum_image;
            /**
             * An int price, read exactly as the reply gave it; no scaling or formatting happens
             * here.
             */
            private int shop_price;

            public int getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getThum_image() {
                return thum_image;
            }

            public int getShop_price() {
                return shop_price;
            }
        }
    }
}
