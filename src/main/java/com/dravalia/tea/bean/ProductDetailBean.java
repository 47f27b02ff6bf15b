/*
 * Parses a goods detail reply into five blocks: goods info, shop info, comment statistics, the
 * image list and the spec options. All fields are filled from the reply and read through getters.
 * The one exception is collect, which has a setter so the screen can change the favourite state in
 * place without reloading the whole detail. Any block missing from the reply stays null, and
 * callers must check for that.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The only block with a setter (setCollect); all other values are read-only after parsing.
         */
        private GoodsInfoBean goodsInfo;
        private ShopInfoBean shopInfo;
        /**
         * Comment figures read back through getC0 and getRate1; nothing here computes them.
         */
        private CommentStatisticsBean commentStatistics;
        /**
         * Each entry holds a single image_url string, kept in reply order.
         */
        private List<ImgListBean> imgList;
        private SpecInfoBean specInfo;

        public GoodsInfoBean getGoodsInfo() {
            return goodsInfo;
        }

        public ShopInfoBean getShopInfo() {
            return shopInfo;
        }

        public CommentStatisticsBean getCommentStatistics() {
            return commentStatistics;
        }

        public List<ImgListBean> getImgList() {
            return imgList;
        }

        public SpecInfoBean getSpecInfo() {
            return specInfo;
        }

        public static class GoodsInfoBean {
            private String goods_name;
            private String goods_desc;
            private String thum_image;
            /**
             * content_url and guige_url are kept as separate URL strings and are not built or
             * checked here.
             */
            private String content_url;
            private String guige_url;
            private int shop_price;
            /**
             * Kept beside shop_price as a second price; nothing here compares the two or works out
             * a discount.
             */
            private int market_price;
            /**
             * 收藏记录id，0 表示未收藏
             */
            private int collect;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_desc() {
                return goods_desc;
            }

            public String getThum_image() {
                return thum_image;
            }

            public String getContent_url() {
                return content_url;
            }

            public String getGuige_url() {
                return guige_url;
            }

            public int getShop_price() {
                return shop_price;
            }

            public int getMarket_price() {
                return market_price;
            }

            public int getCollect() {
                return collect;
            }

            /**
             * Lets a caller store the new favourite record id after a change, or 0 after removing
             * it, so later reads of getCollect reflect the current state.
             */
            public void setCollect(int collect) {
                this.collect = collect;
            }
        }

        public static class ShopInfoBean {
            /**
             * The supplier id is kept alongside the display name, logo and freight text.
             */
            private int suppliers_id;
            private String shop_name;
            private String shop_logo;
            private String freight_desc;

            public int getSuppliers_id() {
                return suppliers_id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getShop_logo() {
                return shop_logo;
            }

            public String getFreight_desc() {
                return freight_desc;
            }
        }

        public static class CommentStatisticsBean {
            private int c0;
            /**
             * An int read back as is; nothing here derives it from the other counts.
             */
            private int rate1;

            public int getC0() {
                return c0;
            }

            public int getRate1() {
                return rate1;
            }
        }

        public static class ImgListBean {
            private String image_url;

            public String getImage_url() {
                return image_url;
            }
        }

        /**
         * One named group of options, where each option points at a goods_id of its own rather
         * than at a spec value id.
         */
        public static class SpecInfoBean {
            private String group_name;
            private List<GroupBean> group;

            public String getGroup_name() {
                return group_name;
            }

            public List<GroupBean> getGroup() {
                return group;
            }

            public static class GroupBean {
                private int goods_id;
                private String show_name;
                /**
                 * Stored as an int, not a boolean; nothing in this file says which value marks the
                 * chosen option.
                 */
                private int selected;

                public int getGoods_id() {
                    return goods_id;
                }

                public String getShow_name() {
                    return show_name;
                }

                public int getSelected() {
                    return selected;
                }
            }
        }
    }
}
