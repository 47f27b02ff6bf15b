/*
 * Models one page of the user's favourite goods. data holds collectList, and each entry gives
 * collect_id, goods_id, name, thumbnail and shop_price, plus a local check flag. collect_id and
 * goods_id are separate keys, so use collect_id for the favourite entry and goods_id for the goods
 * itself.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * getCollectList reply: one page of the user's favourite goods.
 */
public class CollectionBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CollectListBean> collectList;

        public List<CollectListBean> getCollectList() {
            return collectList;
        }

        public static class CollectListBean {

            /**
             * collect_id is the same key GeneralResultBean returns after collecting a goods item.
             */
            private int collect_id;
            private int goods_id;
            private String goods_name;
            private String thum_image;
            private int shop_price;
            /**
             * Ticked for cancelling; local only, never sent by the server.
             */
            private boolean check;

            public int getCollect_id() {
                return collect_id;
            }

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

            /**
             * Starts false for each entry read from the reply, since the reply has no such key.
             */
            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
