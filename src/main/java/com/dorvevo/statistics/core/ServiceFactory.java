/*
 * One instance is handed out per class and key string, built on first request by the subclass's
 * createService and cached for the factory's life.
 */
package com.dorvevo.statistics.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches one instance per service class; subclasses say how each one is built.
 */
public abstract class ServiceFactory {

	protected final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public ServiceFactory() {
	}

	@SuppressWarnings("unchecked")
	protected <T> T getService(Class<T> clazz) {
		return getServiceByKey(clazz, "");
	}

	@SuppressWarnings("unchecked")
	protected <T> T getServiceByKey(Class<T> clazz, String key) {
		String className = clazz.getName() + key;
		T service = (T) cache.get(className);
		if (service == null) {
			// Locking on the class and checking the cache again means threads asking at once build
			// the service only once; a null from createService makes putIfAbsent throw
			// NullPointerException.
			synchronized (clazz) {
				service = (T) cache.get(className);
				if (service == null) {
					service = createService(clazz, key);
					cache.putIfAbsent(className, service);
				}
			}
		}
		return service;
	}

	protected abstract <T> T createService(Class<T> clazz, String key);

}
