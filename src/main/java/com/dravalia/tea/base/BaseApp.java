/*
 * Keeps the application object in a static field once onCreate runs. It also holds a list of
 * activities that callers add with registerAct and drop with unRegisterAct.
 */
package com.dravalia.tea.base;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: keeps the instance and the open activities (BaseActivity registers them).
 */
public class BaseApp extends Application {

    private static BaseApp instance;

    /**
     * An ArrayList, so registering the same activity twice stores it twice, and each remove drops
     * one occurrence.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getInstance returns null before the system calls onCreate.
        instance = this;
    }

    public void registerAct(Activity activity) {
        activities.add(activity);
    }

    public void unRegisterAct(Activity activity) {
        activities.remove(activity);
    }
}
