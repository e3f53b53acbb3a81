/*
 * Turns two custom broadcast actions into numbered messages for the application object: the
 * download-records notify action becomes what 503 and the candidate-address update action becomes
 * what 501. Any other action, or a null intent, sends nothing.
 */
package com.dorvevo.play.mob.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dorvevo.play.mob.AMApplication;

/**
 * Receiver监听
 */
public class MobBussReceiver extends BroadcastReceiver {

	public static final String TAG = MobBussReceiver.class.getSimpleName();

	private AMApplication app = AMApplication.getInstance();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Message message = null;
			String action = intent.getAction();
			if ("com.dorvevo.play.mob.ACTION_REPORT_DOWNLOAD_RECORDS_NOTIFY".equals(action)) {
				message = Message.obtain();
				message.what = 503;
			} else if ("com.dorvevo.play.mob.ACTION_UPDATE_CANDIDATE_ADDRESS_INFO".equals(action)) {
				message = Message.obtain();
				message.what = 501;
			}
			// Unknown actions leave message null, so only the two recognised actions reach
			// sendMessage.
			if (message != null)
				app.sendMessage(message);
		}
	}
}
