// Stands in for PickerView (com.bigkoo.pickerview): the picker dialog (cancel, title and confirm above a row of
// android NumberPicker wheels); confirm closes it and reports the pick.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;
    private final Dialog dialog;
    private final LinearLayout wheels;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        // This always builds a Dialog. PickerView uses a dialog only when isDialog is set, and
        // otherwise adds its view to the activity's decor view, so here a bottom sheet is a dialog
        // window with bottom gravity.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = text("取消");
        cancel.setOnClickListener(v -> dialog.cancel());
        TextView title = text(options.textContentTitle == null ? "" : options.textContentTitle);
        title.setTextColor(Color.BLACK);
        TextView submit = text("确定");
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit(v);
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        View divider = new View(context);
        divider.setBackgroundColor(options.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        wheels = new LinearLayout(context);
        root.addView(wheels);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null && !options.isDialog) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView text(String s) {
        TextView tv = new TextView(options.context);
        tv.setText(s);
        tv.setTextColor(0xFF057dff);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * options.context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /** Adds a wheel styled with the builder's colours and text size. */
    protected NumberPicker wheel() {
        // Wheels are android NumberPicker views, not PickerView's WheelView. Wheel-wide text
        // colour and size need API 29, so below that only the centre EditText is styled.
        NumberPicker picker = new NumberPicker(options.context) {
            @Override
            public void setValue(int value) {
                super.setValue(value);
                onWheelChanged(this);
            }
        };
        picker.setOnValueChangedListener((p, oldVal, newVal) -> onWheelChanged(p));
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(options.textColorOut);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                    options.context.getResources().getDisplayMetrics()));
        }
        for (int i = 0; i < picker.getChildCount(); i++) {
            if (picker.getChildAt(i) instanceof EditText) {
                EditText center = (EditText) picker.getChildAt(i);
                center.setTextColor(options.textColorCenter);
                center.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent);
            }
        }
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** A wheel's value changed, by the user or by setValue. */
    protected void onWheelChanged(NumberPicker wheel) {
    }

    protected abstract void onSubmit(View v);

    public void show() {
        dialog.show();
    }
}
