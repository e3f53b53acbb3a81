/*
 * Base for app modules that run on the main thread's message queue. initModule registers the
 * module as a message listener with the application, then runs the load, prepare and start hooks
 * once, in that order. handleMessage passes each delivered Message to onMessage.
 */
package com.dorvevo.live.mob;

import android.os.Message;

public abstract class BaseModule extends MainHandler {

	protected AMApplication application;
	
	protected String moduleName;
	private volatile boolean initialized;

	public BaseModule(AMApplication application, String moduleName) {
		this.application = application;
		this.moduleName = moduleName;
	}
	
	public final BaseModule initModule() {
		// A second call throws before the listener is registered again or any hook runs again.
		if(initialized) throw new IllegalStateException("init module: " + moduleName + " twice ?");
		initialized = true;
		application.addMessageListener(this);
		onLoad();
		onPrepare();
		onStart();
		return this;
	}

	public void broadcastMessage(Message msg) {
		application.postMessage(msg);
	}

	protected abstract void onPrepare();
	protected abstract void onMessage(Message msg);
	protected abstract void onLoad();
	protected abstract void onStart();
	
	public abstract String getModuleName(); 

	@Override
	public void handleMessage(Message msg) {
		Logger.logDebug(false, getModuleName(), "handleMessage: " + msg);
		try {
			onMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
