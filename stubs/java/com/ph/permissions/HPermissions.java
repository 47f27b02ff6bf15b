// Stands in for HPermissions (com.ph.permissions): checks the asked permissions with Android's permission API
// and, for those not yet granted, asks the user through the activity's result registry.
package com.ph.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private HPermissions(Context context) {
        this.context = context;
    }

    public static HPermissions with(Context context) {
        return new HPermissions(context);
    }

    public HPermissions permission(String permission) {
        if (!permissions.contains(permission)) permissions.add(permission);
        return this;
    }

    public void request(final OnPermission callback) {
        final List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED) granted.add(p);
            else denied.add(p);
        }
        if (denied.isEmpty()) {
            callback.hasPermission(granted, true);
            return;
        }
        final Activity activity = activity(context);
        if (!(activity instanceof ComponentActivity)) {
            report(callback, granted, denied, null);
            return;
        }
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "HPermissions#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    List<String> nowGranted = new ArrayList<>(granted);
                    List<String> nowDenied = new ArrayList<>();
                    for (String p : denied) {
                        if (Boolean.TRUE.equals(result.get(p))) nowGranted.add(p);
                        else nowDenied.add(p);
                    }
                    report(callback, nowGranted, nowDenied, activity);
                });
        launcher[0].launch(denied.toArray(new String[0]));
    }

    private static void report(OnPermission callback, List<String> granted, List<String> denied, Activity activity) {
        if (denied.isEmpty()) {
            callback.hasPermission(granted, true);
            return;
        }
        boolean quick = false;
        for (String p : denied) {
            if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) quick = true;
        }
        callback.noPermission(denied, quick);
        if (!granted.isEmpty()) callback.hasPermission(granted, false);
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
