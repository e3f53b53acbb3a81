// Stand-in for the Baidu common library's CommonParam (com.baidu.android.common.util), not the real
// library: the CUID is made from this device's own ids (ANDROID_ID, else the build fingerprint).
package com.baidu.android.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;

public class CommonParam {

    /**
     * Upper-case MD5 hex of the device id, the same on every call on one device.
     */
    public static String getCUID(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Build.FINGERPRINT;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(deviceId.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
