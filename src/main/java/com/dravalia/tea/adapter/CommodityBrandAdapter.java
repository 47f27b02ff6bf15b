/*
 * Brand filter list: it reuses CommodityFilterAdapter's single-choice rows and only supplies each
 * brand's name as the row text.
 */
package com.dravalia.tea.adapter;

import android.content.Context;

import com.dravalia.tea.bean.GoodsBrandDataBean;

import java.util.List;

/**
 * 筛选：品牌（单选，-1 为未选）
 */
public class CommodityBrandAdapter extends CommodityFilterAdapter<GoodsBrandDataBean.DataBean.BrandListBean> {

    public CommodityBrandAdapter(Context context, List<GoodsBrandDataBean.DataBean.BrandListBean> been) {
        super(context, been);
    }

    @Override
    protected String name(GoodsBrandDataBean.DataBean.BrandListBean item) {
        return item.getName();
    }
}
