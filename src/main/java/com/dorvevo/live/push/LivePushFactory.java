/*
 * Builds the objects of the push subsystem on demand and picks the constructor by the class that
 * was requested. Dependencies are resolved by calling the getters from inside createService.
 * HttpLivePushService gets SubscribeListParams, LocalLivePushService gets the HTTP service, and
 * PushSubscribeTask gets the local service. Asking for the task therefore builds that whole chain.
 * The owning module is passed to the manager, the local service and the task.
 */
package com.dorvevo.live.push;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.ServiceFactory;
import com.dorvevo.live.push.config.PushConfigStore;
import com.dorvevo.live.push.request.PushSubscribeTask;
import com.dorvevo.live.push.request.PushTaskHolder;
import com.dorvevo.live.push.service.impl.HttpLivePushService;
import com.dorvevo.live.push.service.impl.LocalLivePushService;
import com.dorvevo.live.push.service.impl.SubscribeListParams;

public class LivePushFactory extends ServiceFactory {
	
	/**
	 * Handed to the objects that need to post results back to the module or reach its state.
	 */
	private LivePushModule module;
	
	public LivePushFactory(AMApplication application, LivePushModule module){
		super(application);
		this.module = module;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected <T> T createService(Class<T> clazz, String name) {
		Object object = null;
		
		if(clazz == LivePushManager.class) {
			object = new LivePushManager(application, module);
		}else if(clazz == PushConfigStore.class) {
			object = new PushConfigStore(application);
		}else if(clazz == PushTaskHolder.class) {
			object = new PushTaskHolder();
		}else if(clazz == SubscribeListParams.class) {
			object = new SubscribeListParams();
		}else if(clazz == HttpLivePushService.class) {
			object = new HttpLivePushService(application, getSubscribeListParams());
		}else if(clazz == LocalLivePushService.class) {
			// Calling getHttpLivePushService here recursively builds the HTTP service, and its
			// SubscribeListParams, before this constructor runs.
			object = new LocalLivePushService(getHttpLivePushService(), application, module);
		}else if(clazz == PushSubscribeTask.class){
			object = new PushSubscribeTask(application, getLocalPushService(), module);
		}
		
		return (T) object;
	}


	public LivePushManager getPushManager() {
		return getService(LivePushManager.class);
	}
	
	public PushConfigStore getPushConfig() {
		return getService(PushConfigStore.class);
	}
	
	public PushTaskHolder getPushStore() {
		return getService(PushTaskHolder.class);
	}
	
	/**
	 * Despite its name, this returns the PushSubscribeTask, which LivePushModule uses to execute
	 * subscribe-list requests.
	 */
	public PushSubscribeTask getPushService() {
		return getService(PushSubscribeTask.class);
	}
	
	private SubscribeListParams getSubscribeListParams() {
		return getService(SubscribeListParams.class);
	}
	
	private HttpLivePushService getHttpLivePushService() {
		return getService(HttpLivePushService.class);
	}
	
	private LocalLivePushService getLocalPushService() {
		return getService(LocalLivePushService.class);
	}

}
