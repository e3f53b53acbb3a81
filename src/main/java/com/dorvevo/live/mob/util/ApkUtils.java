package com.dorvevo.live.mob.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

public class ApkUtils {

    /**
     * Opens the system installer for the APK at path.
     */
    public static void install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The installer is opened right away only while the user is in the app.
     */
    public static boolean canAutoInstall(Context context) {
        return AppUtils.isAppInForeground(context);
    }

    /**
     * Another app is opened from a page only while the user is in the app.
     */
    public static boolean canOpen(Context context) {
        return AppUtils.isAppInForeground(context);
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static boolean isBrowserAvailable(Context context) {
        return isIntentResolvable(context, new Intent(Intent.ACTION_VIEW, Uri.parse("http://")));
    }

    public static void showSoftInput(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
