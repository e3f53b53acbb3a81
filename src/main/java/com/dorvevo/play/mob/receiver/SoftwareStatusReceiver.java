/*
 * Reports package installs and removals to the application object. An added package posts what 102
 * and a removed one posts what 101, each with the bare package name as obj.
 */
package com.dorvevo.play.mob.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.dorvevo.play.mob.AMApplication;

/**
 * Receiver监听
 */
public class SoftwareStatusReceiver extends BroadcastReceiver {

	private AMApplication app = AMApplication.getInstance();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Message message = null;
			String action = intent.getAction();
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				// substring(8) drops the "package:" scheme of the data URI, so
				// "package:com.example.app" gives "com.example.app".
				String packageName = intent.getDataString().substring(8);
				message = Message.obtain();
				message.what = 102;
				message.obj = packageName;
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				String packageName = intent.getDataString();
				packageName = packageName.substring(8, packageName.length());
				message = Message.obtain();
				message.what = 101;
				message.obj = packageName;
				// The replacing flag (default false) travels in the message data, so the handler
				// of what 101 can tell a removal that is part of an update from an uninstall.
				Bundle bundle = new Bundle();
				bundle.putBoolean(Intent.EXTRA_REPLACING, intent.getBooleanExtra(Intent.EXTRA_REPLACING, false));
				message.setData(bundle);
			}
			if (message != null)
				app.sendMessage(message);
		}

	}

}
