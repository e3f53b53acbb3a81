/*
 * Turns the app's own broadcast actions into Message objects and hands them to the application
 * through postMessage. Each recognised action sets msg.what to a matching R.id code. Some actions
 * also carry a payload: a serializable extra or a string in obj, or an anchor RoomInfo in the
 * message data. An action that matches none of the branches leaves msg null, so nothing is posted.
 */
package com.dorvevo.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.dorvevo.live.R;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.Logger;

public class AppStateReceiver extends BroadcastReceiver {
    public static final String TAG = AppStateReceiver.class.getSimpleName();
    private AMApplication app;

    public AppStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context must be an AMApplication or this cast throws; app is refreshed
        // on every broadcast rather than kept from construction.
        app = (AMApplication) context.getApplicationContext();
        Logger.logDebug(false, TAG, "intent: " + intent);
        if (intent != null) {
            // Stays null unless one of the action strings below matches, which is how unknown
            // actions are silently dropped.
            Message msg = null;
            String action = intent.getAction();
            Logger.logDebug(false, TAG, "action: "+action+ "intent: " + intent);
            if ("com.dorvevo.live.mob.ACTION_UPDATE_CANDIDATE_ADDRESS_INFO".equals(action)) {
                msg = Message.obtain();
                msg.what = R.id.MSG_MOB_ACTION_UPDATE_CANDIDATE_ADDRESS_INFO;
            } else if ("com.dorvevo.live.NOTIFY_ACTION_LIVE_CLIENT_UPDATE_FAIL".equals(action)) {
                msg = Message.obtain();
                msg.what = R.id.MSG_APP_ACTION_CLIENT_UPDATE_FAIL;
            } else if ("com.dorvevo.live.NOTIFY_ACTION_LIVE_PUSH".equals(action)) {
                msg = Message.obtain();
                // The extra is read before any null check, so obj is simply null when the sender
                // left it out.
                msg.obj = intent.getSerializableExtra("push_activity_notify_item");
                msg.what = R.id.MSG_APP_ACTION_LIVE_PUSH_INTENT;
                // Only the RoomInfo under "key_anchor" is copied into a fresh Bundle. Any other
                // entries in the incoming bundle do not travel with the message, and no data is
                // set when the bundle or the anchor is missing.
                Bundle bundle = intent.getBundleExtra("push_anchor_notify_item");
                if (bundle != null) {
                    RoomInfo anchor = (RoomInfo) bundle.getSerializable("key_anchor");
                    if (anchor != null) {
                        Bundle tempBundle = new Bundle();
                        tempBundle.putSerializable("key_anchor", anchor);
                        msg.setData(tempBundle);
                    }
                }
            }else if ("com.dorvevo.live.APP_DOWNLOAD_CANCEL".equals(action)) {
                msg = Message.obtain();
                msg.what = R.id.MSG_APP_ACTION_CANCEL_DOWNLOAD;
                msg.obj = intent.getSerializableExtra("download_cancel_item");
            }else if ("com.dorvevo.live.APP_DOWNLOAD_RETRY".equals(action)) {
                msg = Message.obtain();
                msg.what = R.id.MSG_APP_ACTION_RETRY_DOWNLOAD;
                msg.obj = intent.getSerializableExtra("download_fail_item");
            } else if ("com.dorvevo.live.APP_DOWNLOAD_SUCCESS_INSTALL".equals(action)) {
                msg = Message.obtain();
                msg.what = R.id.MSG_APP_ACTON_SUCCESS_INSTALL;
                msg.obj = intent.getSerializableExtra("download_success_item");
            } else if ("com.dorvevo.live.NOTIFY_ACTION_LIVE_PUSH_MORE_ANCHOR_ONLINE".equals(action)) {
                msg = Message.obtain();
                msg.what = R.id.MSG_APP_ACTION_LIVE_PUSH_MORE_ANCHOR_ONLINE_INTENT;
            }else if ("com.dorvevo.live.NOTIFY_ACTION_LIVE_PUSH_SINGLE_ANCHOR_ONLINE".equals(action)) {
                msg = Message.obtain();
                msg.what = R.id.MSG_APP_ACTION_LIVE_PUSH_SINGLE_ANCHOR_ONLINE_INTENT;
                // The live id string goes into obj; it is null if the extra is absent.
                String closeRoomID = intent.getStringExtra("extra_live_id");
                msg.obj = closeRoomID;
            }
            // Guards against posting when no branch built a message.
            if (msg != null) {
                app.postMessage(msg);
            }
        }
    }
}
