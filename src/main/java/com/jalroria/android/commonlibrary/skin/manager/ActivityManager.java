/*
 * Keeps one static list of activities. Callers register activities with addActivity, and
 * removeAllActivity finishes every listed activity that is not already finishing and then empties
 * the list. The singleton instance holds no state of its own.
 */
package com.jalroria.android.commonlibrary.skin.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity集合管理
 */
public class ActivityManager {

    private static ActivityManager activityManager = null;

    /**
     * The list is static, so addActivity and removeAllActivity work without an instance.
     */
    private static List<Activity> activityList = new ArrayList<Activity>();

    private ActivityManager() {
    }

    /**
     * Lazy creation without locking.
     */
    public static ActivityManager getInstance() {
        if (activityManager == null) {
            activityManager = new ActivityManager();
        }
        return activityManager;
    }

    /**
     * 将Activity加入集合
     */
    public static void addActivity(Activity activity) {
        // There is no duplicate check, so an activity added twice is listed twice; each stays
        // referenced until removeAllActivity clears the list.
        activityList.add(activity);
    }

    /**
     * 结束并移除集合中全部的Activity
     */
    public static void removeAllActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
