// Stands in for PickerView (com.bigkoo.pickerview): reports the confirmed date of the time picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
