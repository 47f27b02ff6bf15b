/*
 * Models client orders for a list. Each OrderListBean carries the buyer in UserBean (avatar and
 * nickname), goods_total, total_amount, store_money and goods_list, whose entries are a goods name
 * and a count. None of the nested beans is Serializable or has setters.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * Client orders as ClientOrderAdapter shows them.
 */
public class ClientOrderBean extends BaseBean {

    public static class DataBean {

        public static class OrderListBean {
            private UserBean user;
            /**
             * A count sent with the order and not derived from goods_list here, so it need not
             * equal the sum of goods_num.
             */
            private int goods_total;
            private int total_amount;
            private int store_money;
            private List<GoodsListBean> goods_list;

            public UserBean getUser() {
                return user;
            }

            public int getGoods_total() {
                return goods_total;
            }

            public int getTotal_amount() {
                return total_amount;
            }

            public int getStore_money() {
                return store_money;
            }

            public List<GoodsListBean> getGoods_list() {
                return goods_list;
            }

            public static class UserBean {
                private String head_pic;
                private String nickname;

                public String getHead_pic() {
                    return head_pic;
                }

                public String getNickname() {
                    return nickname;
                }
            }

            public static class GoodsListBean {
                private String goods_name;
                private int goods_num;

                public String getGoods_name() {
                    return goods_name;
                }

                public int getGoods_num() {
                    return goods_num;
                }
            }
        }
    }
}
