/*
 * Watches connectivity-change broadcasts and posts a network-change message only when the
 * effective network type changes. lastNetworkType is per-receiver state holding the last type
 * reported, or "NO_NETWORK" after a loss. A connect posts only on a type change. A loss of the
 * current type asks ConnectivityManager whether another network is still active before deciding
 * what to report.
 */
package com.dorvevo.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.AMApplication;

public final class MobStateReceiver extends BroadcastReceiver {
    public static final String TAG = MobStateReceiver.class.getSimpleName();
    /**
     * Taken from the static instance when the receiver is constructed, not from the context passed
     * to onReceive.
     */
    private AMApplication app = AMApplication.getInstance();
    private String lastNetworkType;

    public MobStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Message msg = null;
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                msg = buildNetworkMessage(intent);
            }
            if (msg != null) {
                app.postMessage(msg);
            }
        }
    }

    private Message buildNetworkMessage(Intent intent) {
        Message msg = null;
        NetworkInfo info = intent.getParcelableExtra("networkInfo");
        if (info != null) {
            String newNetworkType = info.getTypeName();
            if (newNetworkType == null) {
                // A placeholder keeps the equals calls below from failing on a null type name.
                newNetworkType = "FAKE_NETWORK";
            }
            if (info.isConnected()) {
                // Example: last "WIFI" and a connected "MOBILE" arrives, so a message is posted
                // and last becomes "MOBILE". A second connected "MOBILE" returns null.
                if (!newNetworkType.equals(lastNetworkType)) {
                    msg = Message.obtain();
                    msg.what = R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE;
                    msg.obj = info;
                }
                lastNetworkType = newNetworkType;
                return msg;
            } else if (lastNetworkType == null) {
                msg = Message.obtain();
                msg.what = R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE;
                msg.obj = info;
                return msg;
            } else if (newNetworkType.equals(lastNetworkType)) {
                // The current network was lost; check whether another one is active now
                NetworkInfo networkInfo = info;
                ConnectivityManager cm = (ConnectivityManager) app.getSystemService("connectivity");
                if (cm != null) {
                    networkInfo = cm.getActiveNetworkInfo();
                }
                // With no active network, obj may itself be null when the connectivity service was
                // unavailable.
                if (networkInfo == null || !networkInfo.isConnected()) {
                    lastNetworkType = "NO_NETWORK";
                    msg = Message.obtain();
                    msg.what = R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE;
                    msg.obj = networkInfo;
                } else {
                    String activeNetworkType = networkInfo.getTypeName();
                    // Another network is already active. A message is posted only if its type
                    // differs from the one just lost; a disconnect of some other type falls
                    // through to return null.
                    if (!lastNetworkType.equals(activeNetworkType)) {
                        lastNetworkType = activeNetworkType;
                        msg = Message.obtain();
                        msg.what = R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE;
                        msg.obj = networkInfo;
                    }
                }
            }
        }
        return msg;
    }
}
