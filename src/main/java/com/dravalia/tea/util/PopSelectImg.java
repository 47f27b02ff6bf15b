/*
 * Bottom popup offering camera, album or cancel for picking an image, with runtime permission
 * checks before control goes back to the caller. Camera asks for the CAMERA permission and album
 * asks for external storage read and write, each through AndPermission. A grant calls onItem0Click
 * or onItem1Click, and a denial shows a short toast. show dims the host window to half alpha and
 * the dismiss listener restores it, so the Context must be an Activity.
 */
package com.dravalia.tea.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravalia.tea.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PopSelectImg {
    private PopupWindow pop;
    private Context context;
    private OnItemClickListener onItemClickListener;
    public PopSelectImg(Context context) {
        this.context = context;
        init();
    }
    private void init() {
        pop = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_select_img, null);
        TextView tvCamera = view.findViewById(R.id.tv_camera);
        TextView tvAlbum = view.findViewById(R.id.tv_album);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, no permission is requested and the tap only closes the
                // popup.
                if (onItemClickListener != null) {
                    AndPermission.with(context)
                            .runtime()
                            .permission(Manifest.permission.CAMERA)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Runs only after the camera permission is granted. The
                                    // listener field is read at that moment, not at tap time.
                                    onItemClickListener.onItem0Click();
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // A denial shows the toast and calls no listener method, so
                                    // onCancelClick is not fired here.
                                    Toast.makeText(context, "请先打开相关权限", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .start();
                }
                // Runs right after the request is started, so the popup closes without waiting for
                // the grant or denial callback.
                pop.dismiss();
            }
        });
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    AndPermission.with(context)
                            .runtime()
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    onItemClickListener.onItem1Click();
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    Toast.makeText(context, "请先打开相关权限", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .start();
                }
                pop.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Cancel needs no permission and reports straight to the listener before
                    // closing.
                    onItemClickListener.onCancelClick();
                }
                pop.dismiss();
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether from a button, an outside tap or Back, returns the host
                // window to full opacity.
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
        // Ignored while already showing, so the dim is applied once per opening.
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
    public interface OnItemClickListener {
        /**
         * Called after the camera permission is granted.
         */
        void onItem0Click();
        /**
         * Called after the storage permissions are granted.
         */
        void onItem1Click();
        /**
         * Called only from the cancel button, not on outside taps or Back.
         */
        void onCancelClick();
    }
}
