/*
 * Builds a dialog with one number field from dialog_set_num. Confirm parses the trimmed text,
 * closes the dialog, then passes the number to the listener. Cancel only closes and sends no
 * callback.
 */
package com.dravalia.tea.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dravalia.tea.R;

/**
 * Number entry: Confirm reports the typed number (0 if blank); Cancel closes.
 */
public class SetNumDialog {

    private Dialog mDialog;
    private EditText etNum;
    private OnEventListener onEventListener;

    public SetNumDialog(Context context) {
        mDialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_num, null);
        etNum = view.findViewById(R.id.et_num);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etNum.getText().toString().trim();
                // parseInt throws NumberFormatException on text that is not an int, such as a
                // value with more than ten digits, and this code does not catch it.
                int num = text.isEmpty() ? 0 : Integer.parseInt(text);
                // Dismisses before the callback, the reverse order of RemainDialog, so the dialog
                // is already closed when onCertain runs.
                mDialog.dismiss();
                if (onEventListener != null) {
                    onEventListener.onCertain(num);
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends no callback, so a caller cannot tell cancel from never confirming.
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
    }

    /**
     * Call this before show to prefill the field; the cursor then moves to the end of the text.
     */
    public void setNum(int num) {
        etNum.setText(String.valueOf(num));
        etNum.setSelection(etNum.getText().length());
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Without a listener, Confirm only parses the text and closes the dialog.
     */
    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public interface OnEventListener {
        void onCertain(int num);
    }
}
