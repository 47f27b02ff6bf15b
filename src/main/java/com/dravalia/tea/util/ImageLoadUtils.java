/*
 * Loads images with Glide, skipping the memory cache and showing the head drawable while loading
 * and on failure; loadHead also rounds the corners.
 */
package com.dravalia.tea.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravalia.tea.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoadUtils {
    public static void loadHead(Context context, String url, ImageView iv) {
        // Glide.with throws for a destroyed activity, so the load is skipped; the cast requires an
        // Activity context.
        if (((Activity) context).isDestroyed())
            return;
        Glide.with(context).load(url)
                .skipMemoryCache(true)
                .placeholder(R.drawable.head)
                .error(R.drawable.head)
                .transform(new RoundedCornersTransformation(5, 1))
                .into(iv);

    }

    public static void loadImage(Context context, String url, ImageView iv) {
        if (((Activity) context).isDestroyed())
            return;
        Glide.with(context).load(url)
                .skipMemoryCache(true)
                .placeholder(R.drawable.head)
                .error(R.drawable.head)
                .into(iv);

    }


}
