/*
 * Tells whether a named package has a process in the foreground importance class, by scanning the
 * running processes that ActivityManager reports.
 */
package com.miretor.wings;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process helpers.
 */
public class Helper {

    /** True while a process of the package runs in the foreground. */
    public static boolean isPackageActive(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list may be null, and that case ends in false.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The name must equal the package exactly, so a process whose name adds a suffix
                // such as ":sync" does not count, and visible or service importance also gives
                // false.
                if (process.processName.equals(packageName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
