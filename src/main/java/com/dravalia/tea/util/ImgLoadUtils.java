/*
 * Glide wrappers for the app's image slots, each with its own scaling, placeholder and corner
 * rounding, plus modifyLogo, which draws a logo centred over a background bitmap. Most loaders
 * return early when the Activity behind the context is destroyed, a check made only on API 17 and
 * up, where isDestroyed exists. loadCover and loadSmallLogo skip that check.
 */
package com.dravalia.tea.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dravalia.tea.R;
import com.dravalia.tea.util.glide.GlideRoundTransform;

public class ImgLoadUtils {
    private static final int CODE_WIDTH = 440;// 二维码的大小
    private static final int BLACK = 0xFF000000; // 黑色
    private static final int WHITE = 0xFFFFFFFF; // 白色
    private static final int LOGO_WIDTH_MAX = 88; // 二维码中间小图标的宽度
    private static final int LOGO_WIDTH_MIN = 44; // 二维码中间小图标的宽度

    public static void loadImg(Context context, String url, ImageView iv) {
        // On versions below API 17 the load runs without the check; from API 17 up the cast
        // requires an Activity context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        // centerCrop fills the view and trims whatever overflows.
        Glide.with(context).load(url).centerCrop().into(iv);

    }

    public static void loadAssessImg(Context context, String url, ImageView iv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        Glide.with(context).load(url)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .centerCrop()
                .into(iv);

    }

    public static void loadRes(Context context, int res, ImageView iv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        // fitCenter scales the resource to fit whole inside the view.
        Glide.with(context).load(res).fitCenter().into(iv);

    }

    public static void loadHeader(Context context, String url, ImageView iv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        // Only the memory cache is bypassed; the disk cache still applies.
        Glide.with(context).load(url).skipMemoryCache(true).into(iv);

    }

    public static void loadRoundCorner(Context context, String url, ImageView iv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        // Loads exactly as loadHeader does: memory cache skipped and no transform.
        Glide.with(context).load(url).skipMemoryCache(true).into(iv);

    }

    public static void loadfind(Context context, String url, ImageView iv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        // The view's tag must already hold an Integer, or unboxing throws; it is cleared for the
        // load and restored afterwards so the caller's tag survives.
        int tag = (int) iv.getTag();
        iv.setTag(null);
        // Corner radius is 3 dp, converted to pixels by BaseUtils.dp2px.
        Glide.with(context).load(url)
                .transform(new GlideRoundTransform(context, BaseUtils.dp2px(3)))
                .into(iv);
        iv.setTag(tag);
    }

    public static void loadBanner(Context context, String url, ImageView iv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        Glide.with(context).load(url)
                .transform(new GlideRoundTransform(context, BaseUtils.dp2px(3)))
                .into(iv);
    }

    public static void loadIcon(Context context, String url, ImageView iv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        // fitCenter keeps the whole icon visible, with the head drawable as the fallback.
        Glide.with(context).load(url)
                .placeholder(R.drawable.head)
                .error(R.drawable.head)
                .fitCenter()
                .into(iv);
    }

    public static void loadOrderGoods(Context context, String url, ImageView iv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        Glide.with(context).load(url)
                .placeholder(R.drawable.ic_header_default)
                .error(R.drawable.ic_header_default)
                .fitCenter()
                .into(iv);
    }

    public static void loadOrderShopLogo(Context context, String url, ImageView iv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        Glide.with(context).load(url)
                .into(iv);
    }

    public static void loadIcon2(Context context, String url, ImageView iv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        Glide.with(context).load(url)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(iv);
    }

    /**
     * No destroyed-activity check here, so the context need not be an Activity.
     */
    public static void loadCover(Context context, String url, ImageView iv) {
        Glide.with(context).load(url).into(iv);
    }

    public static void loadSmallLogo(Context context, String url, ImageView iv) {
        Glide.with(context).load(url)
                .placeholder(R.drawable.head)
                .error(R.drawable.head)
                .into(iv);
    }

    public static void loadGoodsCover(Context context, String url, ImageView iv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) context).isDestroyed())
                return;
        }
        Glide.with(context).load(url)
                .placeholder(R.drawable.ic_goods_default)
                .error(R.drawable.ic_goods_default)
                .fitCenter()
                .into(iv);
    }


    /**
     * 生成带logo二维码
     */
    public static Bitmap modifyLogo(Bitmap bgBitmap, Bitmap logoBitmap) {

        // The logo is scaled to three quarters of each side; e.g. a 440 by 440 background gives a
        // 330 by 330 logo drawn at offset 55, 55.
        int bgWidth = bgBitmap.getWidth();
        int bgHeight = bgBitmap.getHeight();
        int logoSize = bgWidth * 3 / 4;
        // 将logo图片按martix放大
        logoBitmap = ThumbnailUtils.extractThumbnail(logoBitmap, logoSize, bgHeight * 3 / 4, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        // Drawing goes onto a new ARGB_8888 bitmap, so bgBitmap is left unchanged, while the input
        // logo may be recycled by extractThumbnail.
        Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        canvas.drawBitmap(logoBitmap, (bgWidth - logoBitmap.getWidth()) / 2, (bgHeight - logoBitmap.getHeight()) / 2, null);
        canvas.save();
        canvas.restore();
        if (bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bitmap;
    }
}
