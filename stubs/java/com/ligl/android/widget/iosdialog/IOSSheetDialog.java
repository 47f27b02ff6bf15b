// Stands in for IOSSheetDialog (com.ligl.android.widget.iosdialog): a bottom sheet with a title, a list of
// items and a cancel row; a tap on an item reports its index and closes the sheet.
package com.ligl.android.widget.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IOSSheetDialog extends Dialog {

    public IOSSheetDialog(Context context) {
        super(context);
    }

    public static class SheetItem {
        public static final int BLUE = 0xFF037BFF;
        public final String title;
        public final int color;

        public SheetItem(String title, int color) {
            this.title = title;
            this.color = color;
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private SheetItem[] items = new SheetItem[0];
        private OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(SheetItem[] items, OnClickListener listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        public IOSSheetDialog show() {
            final IOSSheetDialog dialog = new IOSSheetDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            if (title != null) list.addView(row(title, Color.GRAY));
            for (int i = 0; i < items.length; i++) {
                final int which = i;
                TextView item = row(items[i].title, items[i].color);
                item.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (listener != null) listener.onClick(dialog, which);
                });
                list.addView(item);
            }
            TextView cancel = row("取消", SheetItem.BLUE);
            cancel.setOnClickListener(v -> dialog.cancel());
            list.addView(cancel);
            dialog.setContentView(list);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            return dialog;
        }

        private TextView row(String text, int color) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextColor(color);
            tv.setTextSize(17);
            tv.setGravity(Gravity.CENTER);
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            return tv;
        }
    }
}
