/*
 * Checks Android runtime permissions only where they apply and treats them as granted otherwise.
 * Both checks consult targetsAtLeastM and log the API level and outcome through Logger, using the
 * debug flag from StatManager's config.
 */
package com.dorvevo.statistics.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dorvevo.statistics.core.Logger;
import com.dorvevo.statistics.core.StatManager;

import java.util.Arrays;

/**
 * 运行时权限请求工具类
 */
public class PermissionUtil {

    /**
     * True only when the device runs API 23 or later and the app also targets 23 or later; for
     * example, an app targeting 22 on an API 28 device gets false, so its permissions count as
     * granted.
     */
    private static boolean targetsAtLeastM(Context context){
        ApplicationInfo ai = context.getApplicationInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // App is running a compatible runtime and targets Api level 23
            // or later
            if (ai.targetSdkVersion >= 23) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermission(Context context, String permission) {
        boolean check = true;
        /*6.0才用动态权限*/
        Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Android API:" + Build.VERSION.SDK_INT);
        if (targetsAtLeastM(context)) {
            Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Check App Permission:" + permission);
            check = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Pass? " + check);
        return check;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermissions(Context context, String[] permissions) {
        boolean checkAll = true;
        Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Android API:" + Build.VERSION.SDK_INT);
        /*6.0才用动态权限*/
        if (targetsAtLeastM(context)) {
            Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Check App Permission:" + Arrays.toString(permissions));
            // Stops at the first denied permission, so later ones go unchecked; an empty array
            // leaves the result true.
            for (String permission : permissions) {
                checkAll &= context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!checkAll)
                    break;
            }
            Logger.info(StatManager.getConfig().isDebug(), "StatApi", "Pass? " + checkAll);
            return checkAll;
        }
        // Without runtime permissions the whole set counts as granted, and no outcome is logged.
        return true;
    }


}
