// Stand-in for the QQ SDK's SystemUtils (com.tencent.open.utils), not the real SDK. The stand-in
// Tencent plays the QQ client, so the QQ package counts as present with the version STANDIN_QQ.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String STANDIN_QQ = "stand-in";

    /**
     * The installed version name of the package, or null when it is not installed.
     */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return QQ_PACKAGE.equals(packageName) ? STANDIN_QQ : null;
        }
    }
}
