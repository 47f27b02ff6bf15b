/*
 * Models the brand filter options, with data.brandList holding id and name pairs.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * 筛选：品牌
 */
public class GoodsBrandDataBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BrandListBean> brandList;

        public List<BrandListBean> getBrandList() {
            return brandList;
        }

        /**
         * Has the same id and name shape as the category, origin and price filter beans, yet it is
         * a separate type, so one list cannot hold all four.
         */
        public static class BrandListBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
