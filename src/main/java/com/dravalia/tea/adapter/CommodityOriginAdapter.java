/*
 * Origin filter list: it reuses CommodityFilterAdapter's single-choice rows and only supplies each
 * origin's name as the row text.
 */
package com.dravalia.tea.adapter;

import android.content.Context;

import com.dravalia.tea.bean.GoodsOriginDataBean;

import java.util.List;

/**
 * 筛选：产地（单选，-1 为未选）
 */
public class CommodityOriginAdapter extends CommodityFilterAdapter<GoodsOriginDataBean.DataBean.OriginListBean> {

    public CommodityOriginAdapter(Context context, List<GoodsOriginDataBean.DataBean.OriginListBean> been) {
        super(context, been);
    }

    @Override
    protected String name(GoodsOriginDataBean.DataBean.OriginListBean item) {
        return item.getName();
    }
}
