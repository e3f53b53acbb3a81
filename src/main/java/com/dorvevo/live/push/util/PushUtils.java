/*
 * Reads a string value from the application's manifest meta-data.
 */
package com.dorvevo.live.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class PushUtils {

    /**
     * @return meta 数据
     */
    public static String getMetaDataValue(Context context, String key) {
        String value = null;
        // A null context or key returns null at once.
        if(context == null || key == null)
            return value;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = null;
            if (applicationInfo != null) {
                bundle = applicationInfo.metaData;
            }

            if (bundle != null) {
                // Null when there is no meta-data bundle, when the key is absent, or when its
                // value is not a string, such as a number given in the manifest.
                value = bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException is logged and null is returned.
            Log.e("PushUtils", "error " + e.getMessage());
        }

        return value;
    }
}
