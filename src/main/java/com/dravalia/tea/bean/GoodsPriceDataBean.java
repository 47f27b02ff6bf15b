/*
 * Models the price-range filter options, with data.priceList holding id and name pairs.
 */
package com.dravalia.tea.bean;

import java.util.List;

/**
 * 筛选：价格区间
 */
public class GoodsPriceDataBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PriceListBean> priceList;

        public List<PriceListBean> getPriceList() {
            return priceList;
        }

        /**
         * A range exists only as display text in name, so code has no numeric bounds to compare
         * prices against.
         */
        public static class PriceListBean {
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
