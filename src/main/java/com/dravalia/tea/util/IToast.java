/*
 * Shows short toasts through one shared Toast, changing only its text on later calls.
 */
package com.dravalia.tea.util;

import android.widget.Toast;

import com.dravalia.tea.App;

public class IToast {
    protected static Toast toast;

    public static void show(String msg) {
        if (toast == null) {
            toast = Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
