/*
 * Category filter list: CommodityFilterAdapter does the rows and the selection, and this class
 * only returns each category entry's name for display.
 */
package com.dravalia.tea.adapter;

import android.content.Context;

import com.dravalia.tea.bean.GoodsCategoryDataBean;

import java.util.List;

/**
 * 筛选：品类（单选，-1 为未选）
 */
public class CommodityCategoryAdapter extends CommodityFilterAdapter<GoodsCategoryDataBean.DataBean.StrainListBean> {

    public CommodityCategoryAdapter(Context context, List<GoodsCategoryDataBean.DataBean.StrainListBean> been) {
        super(context, been);
    }

    @Override
    protected String name(GoodsCategoryDataBean.DataBean.StrainListBean item) {
        return item.getName();
    }
}
