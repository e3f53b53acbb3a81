/*
 * Receives the Baidu push SDK callbacks. Most of them only log, but a successful bind and each
 * incoming message are turned into Messages sent to LivePushModule. The module is found through
 * the application's module registry under "livepush_module", so it does the real work on its own
 * message path.
 */
package com.dorvevo.live.push;

import android.content.Context;
import android.os.Message;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.Logger;
import com.dorvevo.live.push.LivePushConstants.MessageWhat;

import java.util.List;

public class LivePushMessageReceiver extends PushMessageReceiver {
	
	/**
	 * Assumes the application context is an AMApplication and that a LivePushModule is registered
	 * under "livepush_module"; otherwise the cast or the later sendMessage call fails.
	 */
	private LivePushModule getLivePushModule(Context context) {
		return (LivePushModule) ((AMApplication)context.getApplicationContext()).getModule("livepush_module");
	}

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		Logger.logDebug(false, TAG, "onBind-errorCode=" + errorCode + "channelId:"+channelId);
		
		// Only errorCode 0 counts as success, so a failed bind posts nothing and the module does
		// not check tag freshness.
		if (errorCode == 0) {
			LivePushModule module = getLivePushModule(context);
			Message message = Message.obtain();
			message.what = MessageWhat.PUSH_SERVICE_BIND_SUCESS;
			module.sendMessage(message);
		}

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		Logger.logDebug(false, TAG, "onUnbind-errorCode=" + errorCode);
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		Logger.logDebug(false, TAG, "onSetTags-errorCode=" + errorCode + "\n " + sucessTags.toString());
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		Logger.logDebug(false, TAG, "onDelTags-errorCode=" + errorCode);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		Logger.logDebug(false, TAG, "onListTags-errorCode=" + errorCode+"\n "+tags.toString());
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		Logger.logDebug(false, TAG, "Message:"+message+"\n customContentString:"+customContentString);
		// Every payload is forwarded, even an empty one, because the module itself skips empty
		// strings.
		LivePushModule module = getLivePushModule(context);
		Message msg = Message.obtain();
		msg.what = MessageWhat.PUSH_SERVICE_MESSAGE;
		msg.obj = message;
		module.sendMessage(msg);
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		Logger.logDebug(false, TAG, "onNotificationClicked");
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
		Logger.logDebug(false, TAG, "onNotificationArrived");
	}
}
