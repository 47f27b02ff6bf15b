/*
 * Models the category filter options, read from the key strainList, whose name does not match the
 * class.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * 筛选：品类
 */
public class GoodsCategoryDataBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<StrainListBean> strainList;

        public List<StrainListBean> getStrainList() {
            return strainList;
        }

        /**
         * Has the same id and name shape as the other filter beans but is a distinct type, so each
         * filter needs its own list.
         */
        public static class StrainListBean {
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
