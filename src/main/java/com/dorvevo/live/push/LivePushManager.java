/*
 * Wraps the static calls of the Baidu PushManager so that the rest of the module can start push
 * and manage tags without passing a context each time. start() reads the API key with
 * PushUtils.getMetaDataValue under the key "api_key".
 */
package com.dorvevo.live.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.push.util.PushUtils;

import java.util.List;

public class LivePushManager {
	
	private AMApplication app;
	private LivePushModule module;

	public LivePushManager(AMApplication app, LivePushModule module) {
		this.app = app;
		this.module = module;
	}

	public void start() {
		PushManager.startWork(app, 0, PushUtils.getMetaDataValue(app, "api_key"));
	}
	
	public void setTags(List<String> tags) {
		PushManager.setTags(app, tags);
	}
	
	public void delTags(List<String> tags) {
		PushManager.delTags(app, tags);
	}

	/**
	 * The tag list is not returned here; it arrives through the library's onListTags callback,
	 * which LivePushMessageReceiver only logs.
	 */
	public void listTags(Context context) {
		PushManager.listTags(context);
	}
}
