// Stands in for PickerView (com.bigkoo.pickerview): the options a builder collects for a picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String textContentTitle;
    public int dividerColor = 0xFFd5d5d5;
    public int textColorOut = 0xFFa8a8a8;
    public int textColorCenter = 0xFF2a2a2a;
    public int textSizeContent = 18;
    public boolean[] type = {true, true, true, false, false, false};
    public boolean isDialog;

    /**
     * Takes the Context; PickerView's own constructor takes a picker type instead.
     */
    public PickerOptions(Context context) {
        this.context = context;
    }
}
