/*
 * Converts package install and removal broadcasts into messages whose obj is the bare package
 * name. The removal message also carries the system REPLACING flag in its data bundle.
 */
package com.dorvevo.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.AMApplication;

public class SoftwareStatusReceiver extends BroadcastReceiver {
    private AMApplication app;

    public SoftwareStatusReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        app = (AMApplication) context.getApplicationContext();
        if (intent != null) {
            Message msg = null;
            String action = intent.getAction();
            String packageName;
            if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                // The data string has the form "package:<name>", so cutting off the prefix length
                // turns "package:com.example.app" into "com.example.app".
                packageName = intent.getDataString().substring("package:".length());
                msg = Message.obtain();
                msg.what = R.id.MSG_MOB_STATUS_APK_INSTALLED;
                msg.obj = packageName;
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                String intentDataString = intent.getDataString();
                packageName = intentDataString.substring("package:".length(), intentDataString.length());
                msg = Message.obtain();
                msg.what = R.id.MSG_MOB_STATUS_APK_UNINSTALLED;
                msg.obj = packageName;
                Bundle data = new Bundle();
                // Defaults to false when absent. When true, the removal is part of an update,
                // letting a handler tell it apart from a real uninstall.
                data.putBoolean("android.intent.extra.REPLACING", intent.getBooleanExtra("android.intent.extra.REPLACING", false));
                msg.setData(data);
            }
            if (msg != null) {
                app.postMessage(msg);
            }
        }
    }
}
