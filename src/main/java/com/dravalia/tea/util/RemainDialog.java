/*
 * Builds a dialog from dialog_remain, shows the message and wires the Confirm and Cancel buttons
 * to a listener that may be set later. Each button first calls the listener, then dismisses, and
 * the dismiss listener then sends onDismiss. A back press or outside touch closes the dialog with
 * only onDismiss, so callers cannot assume onCertain or onCancel ran.
 */
package com.dravalia.tea.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravalia.tea.R;

/**
 * A message with Confirm and (unless turned off) Cancel. Both buttons dismiss the dialog, so
 * onDismiss follows onCertain or onCancel.
 */
public class RemainDialog {

    private Dialog mDialog;
    private OnEventListener onEventListener;

    public RemainDialog(Context context, String msg) {
        this(context, msg, true);
    }

    public RemainDialog(Context context, String msg, boolean isShowCancel) {
        mDialog = new Dialog(context, R.style.dialog);
        // Inflated with no parent, so the root's layout params come from setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_remain, null);
        TextView tvRemain = view.findViewById(R.id.tv_remain);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvRemain.setText(msg);
        // GONE, not INVISIBLE, so the Cancel button takes no space when it is hidden.
        tvCancel.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after construction, and a
                // null listener makes the buttons just close.
                if (onEventListener != null) {
                    onEventListener.onCertain();
                }
                // Called after onCertain, so the dialog is still showing while the callback runs.
                mDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    onEventListener.onCancel();
                }
                mDialog.dismiss();
            }
        });
        // Fires on every close, whether from the buttons or a back press, whenever a listener is
        // set.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onEventListener != null) {
                    onEventListener.onDismiss();
                }
            }
        });
        mDialog.setContentView(view);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Replaces any earlier listener; only one is kept at a time.
     */
    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * Callers must implement all three methods, even the ones they do not need.
     */
    public interface OnEventListener {
        void onCertain();

        void onCancel();

        void onDismiss();
    }
}
