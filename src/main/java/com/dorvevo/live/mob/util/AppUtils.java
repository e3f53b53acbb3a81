/*
 * Reports whether this app is foreground by matching its package name among the running processes,
 * and gives the APK path.
 */
package com.dorvevo.live.mob.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /**
     * True when a process of this package runs with foreground importance.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list both lead to false.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly like the package counts, and the first match decides;
            // for example a process named with a ":" suffix is not considered.
            if (info.processName.equals(packageName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Path of the installed APK.
     */
    public static String getSourceDir(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
