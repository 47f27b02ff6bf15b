/*
 * Models the origin filter options, with data.originList holding id and name pairs.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * 筛选：产地
 */
public class GoodsOriginDataBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<OriginListBean> originList;

        public List<OriginListBean> getOriginList() {
            return originList;
        }

        /**
         * Has the same id and name shape as the brand, category and price beans, yet it is a
         * separate type with no shared parent.
         */
        public static class OriginListBean {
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
