/*
 * Lazily creates one service per class-and-key pair and caches it in a static map shared by every
 * factory subclass. Subclasses supply the construction step in createService.
 */
package com.dorvevo.live.mob;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ServiceFactory {

	protected static final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>(200, 0.75f, 1);

	protected AMApplication application;

	public ServiceFactory(AMApplication application) {
		this.application = application;
	}

	@SuppressWarnings("unchecked")
	protected <T> T getService(Class<T> clazz) {
		return getServiceByKey(clazz, "");
	}

	@SuppressWarnings("unchecked")
	protected <T> T getServiceByKey(Class<T> clazz, String key) {
		// The cache key is the class name followed by key, so getService's empty key caches under
		// the bare class name.
		String className = clazz.getName() + key;
		T service = (T) cache.get(className);
		if (service == null) {
			// Locking on the Class object and checking again means each key gets one created
			// instance, while calls for different classes do not block each other.
			synchronized (clazz) {
				service = (T) cache.get(className);
				if (service == null) {
					service = createService(clazz, key);
					// If createService returns null, putIfAbsent throws NullPointerException,
					// because ConcurrentHashMap rejects null values.
					cache.putIfAbsent(className, service);
				}
			}
		}
		return service;
	}
	
	protected abstract<T> T createService(Class<T> clazz, String key);
	
}
