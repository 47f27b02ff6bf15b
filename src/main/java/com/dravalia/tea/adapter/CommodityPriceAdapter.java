/*
 * Price-range filter list: it reuses CommodityFilterAdapter's single-choice rows and only supplies
 * each range's name as the row text.
 */
package com.dravalia.tea.adapter;

import android.content.Context;

import com.dravalia.tea.bean.GoodsPriceDataBean;

import java.util.List;

/**
 * 筛选：价格区间（单选，-1 为未选）
 */
public class CommodityPriceAdapter extends CommodityFilterAdapter<GoodsPriceDataBean.DataBean.PriceListBean> {

    public CommodityPriceAdapter(Context context, List<GoodsPriceDataBean.DataBean.PriceListBean> been) {
        super(context, been);
    }

    @Override
    protected String name(GoodsPriceDataBean.DataBean.PriceListBean item) {
        return item.getName();
    }
}
