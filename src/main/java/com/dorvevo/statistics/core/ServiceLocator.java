/*
 * Builds each statistics service on demand from the Application it was given. The typed getters
 * pass a class to getService from the parent factory, which calls createService. Some services are
 * built from others: UploadService needs MobLocalService, which needs MobRemoteService, which
 * needs RequestBuilder, so asking for an upload service can construct that whole chain.
 */
package com.dorvevo.statistics.core;

import android.app.Application;

import com.dorvevo.statistics.report.DataService;
import com.dorvevo.statistics.report.UploadService;
import com.dorvevo.statistics.service.impl.MobLocalService;
import com.dorvevo.statistics.service.impl.MobRemoteService;
import com.dorvevo.statistics.service.impl.RequestBuilder;
import com.dorvevo.statistics.storage.StatDao;

public class ServiceLocator extends ServiceFactory{
	
	private Application application;

	public ServiceLocator(Application application) {
		this.application = application;
	}
	public RequestBuilder getSettingsService() {
		return getService(RequestBuilder.class);
	}
	public MobRemoteService getReportService() {
		return getService(MobRemoteService.class);
	}

	@Override
	protected <T> T createService(Class<T> clazz, String forString) {
		Object result = null;
		if (clazz == RequestBuilder.class) {
			result = new RequestBuilder();
		} else if (clazz == MobRemoteService.class) {
			// Constructing this calls getSettingsService, so the RequestBuilder is obtained before
			// the remote service is built.
			result = new MobRemoteService(application,this, getSettingsService());
		} else if (clazz == MobLocalService.class) {
			result = new MobLocalService(application,getReportService(), this);
		} else if (clazz == UploadService.class) {
			result = new UploadService(application,getLocalService());
		} else if (clazz == Prefs.class) {
			result = new Prefs(application);
		}else if (clazz == StatDao.class) {
			result = new StatDao(application);
		}else if (clazz == DataService.class) {
			result = new DataService();
		}else if (clazz == EventQueue.class) {
			result = new EventQueue();
		}

		return (T) result;
	}

	public MobLocalService getLocalService() {
		return getService(MobLocalService.class);
	}
	public UploadService getUploadService(){
		return getService(UploadService.class);
	}

	public Prefs getPrefs() {
		return getService(Prefs.class);
	}
	public StatDao getStorageService() {
		return getService(StatDao.class);
	}
	public DataService getDataService(){
		return getService(DataService.class);
	}
	public EventQueue getEventQueue(){
		return getService(EventQueue.class);
	}

}
