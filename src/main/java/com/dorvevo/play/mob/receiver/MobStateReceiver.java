/*
 * Turns device broadcasts into numbered messages for the application object: power plug and
 * unplug, screen off and on, connectivity changes and date changes. For power and screen events it
 * records the new state on the application's device state before posting. Connectivity broadcasts
 * go through buildConnectivityMessage, which keeps the last seen network type in a field of this
 * receiver, so repeated broadcasts for an unchanged network post nothing.
 */
package com.dorvevo.play.mob.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.dorvevo.play.mob.AMApplication;

/**
 * Receiver监听
 */
public final class MobStateReceiver extends BroadcastReceiver {
	
	public static final String TAG = MobStateReceiver.class.getSimpleName();
	
	private AMApplication app = AMApplication.getInstance();

	/**
	 * Type name of the network last reported, or "NO_NETWORK" after a loss; null until one of the
	 * branches below sets it.
	 */
	private String lastNetworkType;

	/**
	 * Returns a what-100 message carrying network info when the reported state differs from
	 * lastNetworkType, or null when nothing changed or the intent has no network info.
	 */
	private Message buildConnectivityMessage(Intent intent) {
		Message message = null;
		Object networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		if (networkInfo != null) {
			String typeName = ((NetworkInfo)networkInfo).getTypeName();
			// A null type name is replaced so that the equals calls below never see null.
			if(typeName == null){
				typeName = "FAKE_NETWORK";
			}
			if (((NetworkInfo) networkInfo).isConnected()) {
				// Connected: post only on a type change (wifi after mobile posts, wifi after wifi
				// does not), and remember the type either way.
				if (!typeName.equals(lastNetworkType)) {
					message = Message.obtain();
					message.what = 100;
					message.obj = networkInfo;
				}
				lastNetworkType = typeName;
			} else {
				// A disconnect before any type is known is always reported, but lastNetworkType
				// stays null.
				if (lastNetworkType == null) {
					message = Message.obtain();
					message.what = 100;
					message.obj = networkInfo;
				} else {
					// A disconnect of a type other than the remembered one is ignored. For the
					// same type, ConnectivityManager is asked which network is active now.
					if (typeName.equals(lastNetworkType)) {
						ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
						if (cm != null) {
							networkInfo = cm.getActiveNetworkInfo();
						}
						// If another network is already up, it is reported only when its type
						// differs. If none is active, NO_NETWORK is recorded and the loss is
						// posted; obj then holds whatever the lookup left, possibly null.
						if ((networkInfo != null) && ((NetworkInfo) networkInfo).isConnected()) {
							String tempTypeName = ((NetworkInfo) networkInfo).getTypeName();
							if (!lastNetworkType.equals(tempTypeName)) {
								lastNetworkType = tempTypeName;
								message = Message.obtain();
								message.what = 100;
								message.obj = networkInfo;
							}
						} else {
							lastNetworkType = "NO_NETWORK";
							message = Message.obtain();
							message.what = 100;
							message.obj = networkInfo;
						}
					}
				}
			}
		}
		return message;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Message message = null;
			String action = intent.getAction();
			// Plugging in only records power state 1 and posts nothing; unplugging records 2 and
			// posts what 111.
			if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
				app.getDeviceState().setPowerState(1);
			} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
				app.getDeviceState().setPowerState(2);
				message = Message.obtain();
				message.what = 111;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				app.getDeviceState().setScreenState(1);
				message = Message.obtain();
				message.what = 112;
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				app.getDeviceState().setScreenState(2);
				message = Message.obtain();
				message.what = 113;
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				message = buildConnectivityMessage(intent);
			} else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
				message = Message.obtain();
				message.what = 119;
			}
			if (message != null)
				app.sendMessage(message);
		}
	}

}
