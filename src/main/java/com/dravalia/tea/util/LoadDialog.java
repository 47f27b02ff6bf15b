/*
 * Shows a single app-wide loading dialog, 120 dp square, with a message and a three-minute
 * auto-dismiss. The dialog is held in a static field. showLoad creates a new one only when none is
 * showing, and the constructor inflates the layout and shows it at once. dismissLoad, called by
 * the caller or by the handler when the timeout fires, hides the dialog and cancels any pending
 * timeout.
 */
package com.dravalia.tea.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravalia.tea.R;

public class LoadDialog {
    private static final String TAG = "LoadDialog";
    private Context mContext;
    private static Dialog mDialog;
    private View view;
    private String msg;
    private boolean canCancel = false;
    protected static final int MSG_TIME_OUT = 39168;
    /**
     * Static, so it binds to the Looper of the thread that first loads the class; it reacts only
     * to MSG_TIME_OUT.
     */
    private static final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_OUT:
                    LoadDialog.dismissLoad();
                    break;
            }
            return true;
        }
    });

    private LoadDialog(Context context, String msg, boolean canCancel) {
        this.mContext = context;
        this.msg = msg;
        this.canCancel = canCancel;
        init();
    }

    public static void showLoad(Context context) {
        showLoad(context, context.getString(R.string.loading), false);
    }

    public static void showLoad(Context context, int id) {
        showLoad(context, context.getString(id), false);
    }

    public static void showLoad(Context context, String msg, boolean canCancel) {
        // A call made while a dialog is showing is ignored, so the current text stays.
        if (mDialog == null || !mDialog.isShowing()) {
            new LoadDialog(context, msg, canCancel);
        }

    }

    private void init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_load, null);
        TextView tv_remain = view.findViewById(R.id.tv_remain);
        tv_remain.setText(msg);
        mDialog = new Dialog(mContext, R.style.load_dialog);
        mDialog.setContentView(view);
        // canCancel governs only touches outside the dialog.
        mDialog.setCanceledOnTouchOutside(canCancel);
        show();
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            // 180000 ms is three minutes, after which dismissLoad runs even if nobody calls it.
            mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TIME_OUT), 180000);
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = BaseUtils.dp2px(120);
            layoutParams.width = BaseUtils.dp2px(120);
            window.setAttributes(layoutParams);
        }
    }


    public static void dismissLoad() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
            // Clearing the pending timeout keeps it from closing a later dialog early.
            mHandler.removeMessages(MSG_TIME_OUT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
