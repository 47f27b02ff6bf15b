/*
 * Bottom popup listing share targets in a horizontal RecyclerView, built from two parallel arrays
 * of names and icons, plus a cancel button. Picking a target reports its list position to the
 * OnItemClickListener and closes the popup. show dims the host window to half alpha until the
 * dismiss listener restores it, so the Context must be an Activity. getBytesByUrl is a separate
 * helper that fetches an image and turns it into a small JPEG byte array.
 */
package com.dravalia.tea.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravalia.tea.R;
import com.dravalia.tea.adapter.SharePlatAdapter;
import com.dravalia.tea.bean.ShareItemBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PopShare {
    private String TAG = "PopShare";
    private SharePlatAdapter adapter;
    private String[] platName;
    private int[] platImg;
    private PopupWindow pop;
    private Context context;
    private List<ShareItemBean> sharePlatBeen;
    private OnItemClickListener onItemClickListener;

    public PopShare(Context context) {
        // Parallel arrays: entry i of platName pairs with entry i of platImg, so both need the
        // same length and order.
        platName = new String[]{"微信", "朋友圈"};
        platImg = new int[]{R.drawable.ic_share_wechat, R.drawable.ic_share_circle};
        this.context = context;
        init();
    }

    private void init() {
        sharePlatBeen = new ArrayList<>();
        // Builds one ShareItemBean per index. Position 0 is the first name and icon and position 1
        // the second, and these are the positions onItemClick later reports.
        for (int i = 0; i < platName.length; i++) {
            sharePlatBeen.add(new ShareItemBean(platImg[i], platName[i]));
        }
        adapter = new SharePlatAdapter(context, sharePlatBeen);
        pop = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        RecyclerView rvItem = view.findViewById(R.id.rv_item);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);

        // Horizontal and not reversed, so list order matches array order from left to right.
        rvItem.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvItem.setAdapter(adapter);

        adapter.setOnItemClickListene(new SharePlatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (onItemClickListener != null) {
                    // Forwards the adapter position unchanged, so the host maps it back to a
                    // target by the same array order.
                    onItemClickListener.onItemClick(position);
                }
                pop.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCancelClick();
                }

                // Cancel closes the popup after notifying the listener. Outside taps and Back
                // close it without calling onCancelClick.
                pop.dismiss();
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Returns host window opacity to 1 after any dismissal, undoing show.
                WindowManager.LayoutParams localLayoutParams = ((Activity) context).getWindow().getAttributes();
                localLayoutParams.alpha = 1f;
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) context).getWindow().setAttributes(localLayoutParams);
            }
        });
        pop.setAnimationStyle(R.style.pop);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setContentView(view);
    }

    public void show(View parent) {
        // Has no effect while the popup is already showing.
        if (pop != null && !pop.isShowing()) {
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams localLayoutParams = ((Activity) context).getWindow().getAttributes();
            localLayoutParams.alpha = 0.5f;
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity) context).getWindow().setAttributes(localLayoutParams);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Downloads on the calling thread, so it must not run on the main thread. Returns null on
     * IOException. The result is a JPEG at exactly 120×150 px and quality 100. The aspect ratio is
     * not preserved. An answer that is not a picture also gives null.
     */
    public byte[] getBytesByUrl(String urlString) {
        byte[] bytes = null;
        try {
            // A malformed address throws MalformedURLException, which is an IOException, so it
            // also ends in a null result.
            URL url = new URL(urlString);
            Bitmap myBitmap;
            // The stream is closed as soon as decoding finishes, before scaling.
            try (InputStream in = url.openStream()) {
                myBitmap = BitmapFactory.decodeStream(in);
            }
            // decodeStream yields null when the bytes are not an image.
            if (myBitmap == null) {
                return null;
            }
            // Scales with filtering straight to 120 by 150 whatever the source size; for example,
            // a 600 by 600 source is squeezed to 120 by 150.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(myBitmap, 120, 150, true);
            myBitmap.recycle();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bytes = bos.toByteArray();
        } catch (IOException e) {
            // The error is only printed, so bytes stays null and is returned.
            e.printStackTrace();
        }
        return bytes;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onCancelClick();
    }

}
