/*
 * Supplies banner pages for a pager from a list of items that give an image source. Each page is a
 * new full-size center-cropped image view filled by ImgLoadUtils. A null list gives zero pages.
 */
package com.dravalia.tea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravalia.tea.R;
import com.dravalia.tea.util.ImgLoadUtils;
import com.yc.cn.ycbannerlib.first.adapter.StaticPagerAdapter;

import java.util.List;

/**
 * Banner adapter.
 */
public class BaseBannerPagerAdapter<T extends IBanner> extends StaticPagerAdapter {
    private Context ctx;
    private List<T> list;
    public BaseBannerPagerAdapter(Context ctx, List<T> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // Creates a new view for every call. This adapter reuses no views.
        ImageView view = new ImageView(ctx);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if(list!=null) {
            ImgLoadUtils.loadImg(ctx, list.get(position).getImg(), view);
        }else{
            ImgLoadUtils.loadRes(ctx,R.drawable.ic_user_ban, view);
        }
        return view;
    }
    @Override
    public int getCount() {
        // Treats a null list as empty, so the pager shows no pages instead of failing.
        return list == null ? 0 : list.size();
    }
}
