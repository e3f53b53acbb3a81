/*
 * Holds the library's global state in static fields and drives its sessions and page visits. init
 * creates the service locator and fills the device and app parameters. After that, onPageResume
 * and onPageEnd pair up for each screen: end saves the time and uploads the visit, and the next
 * resume starts a new launch if more than the session timeout has passed. Every public call except
 * the setters and getters first asks isInitialized.
 */
package com.dorvevo.statistics.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorvevo.statistics.model.CommonParam;
import com.dorvevo.statistics.model.PageEvent;
import com.dorvevo.statistics.model.StatConfig;
import com.dorvevo.statistics.report.DataService;
import com.dorvevo.statistics.report.UploadService;
import com.dorvevo.statistics.model.mark.AppLaunchMark;
import com.dorvevo.statistics.model.mark.PageMark;
import com.dorvevo.statistics.util.CuidEncoder;
import com.dorvevo.statistics.util.PermissionUtil;

public class StatManager {
	private static Application application;
	
	/**
	 * Null until init runs; isInitialized uses it as the marker that the library has been set up.
	 */
	private static ServiceLocator serviceLocator;
	private static CommonParam commonParam = new CommonParam();
	private static StatConfig config = new StatConfig();
	
	/**
	 * Only one visit record exists at a time; it stays across pages until a session timeout starts
	 * a new launch.
	 */
	private static PageEvent currentPage;
	
	public static ServiceLocator getServiceLocator(){
		return serviceLocator;
	}
	
	public static void setReportPolicy(int reportPolicy) {
		if (config != null) {
			config.setReportPolicy(reportPolicy);
		}
		
	}

	public static void init(Application application) {
		StatManager.application = application;
		// Each call builds a new locator, so services created through the old one are not reused.
		serviceLocator = new ServiceLocator(application);
		if(commonParam==null){
			commonParam = new CommonParam();
		}
		// If filling fails part way, for example when the package cannot be found, the error is
		// logged and the fields already set are kept.
		try {
			fillCommonParam(commonParam);
		} catch (Exception e) {
			Logger.error(config.isDebug(), "StatApi", "Exception:"+e.getMessage(), e);
			if(commonParam ==null){
				commonParam = new CommonParam();
			}
		}
		if(config== null){
			config = new StatConfig();
		}
		
	}

	public static void onPageResume(Context context) {
		if(isInitialized()){
			long currentTime = System.currentTimeMillis();
			long timestamp = currentTime / 1000;
			// The stored value defaults to 0, so on a fresh install the first resume always counts
			// as a new launch. Otherwise a pause from 1,000,000 ms to 1,040,000 ms is 40,000 ms,
			// which is over the 30,000 ms default and also starts a new launch.
			long lastReportTime = serviceLocator.getPrefs().getLastReportTime();
			// a pause longer than the session timeout starts a new launch
			if (currentTime - lastReportTime > config.getSessionTimeout()) {
				UploadService uploadService = serviceLocator.getUploadService();
				DataService dataService = serviceLocator.getDataService();
				AppLaunchMark appLaunchMark = dataService.createAppLaunchMark(timestamp);
				uploadService.uploadLaunch(null, appLaunchMark, appLaunchMark.getAppLaunchTime());
				uploadService.uploadPendingVisit(null, dataService.getPendingVisit());
				// Clearing the record forces the block below to start a new one with the current
				// start time.
				currentPage = null;
			}
			// When the gap is within the timeout, the earlier record and its start time are kept
			// and only the page name changes.
			if(currentPage == null){
				currentPage = new PageEvent();
				currentPage.setRecordId(Long.toString(timestamp));
				currentPage.setStartTime(timestamp);
			}
			currentPage.setPageName(context.getClass().getName());
		}
	}

	public static void recordEvent(Context context, int eventId, String... params) {
		if(isInitialized()){
			serviceLocator.getEventQueue().recordEvent(context, eventId, params);
		}
	}

	@SuppressWarnings("deprecation")
	private static void fillCommonParam(CommonParam param) throws PackageManager.NameNotFoundException {
		param.setSystemVersionName(Build.VERSION.RELEASE);
		param.setModel(Build.MODEL);
		param.setClientPackageName(application.getPackageName());
		PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
		if(packageInfo!=null){
			param.setClientVersionName(packageInfo.versionName);
			param.setClientVersionCode(packageInfo.versionCode);
		}else{
			// Used when no package info is returned, together with version code 0.
			param.setClientVersionName("未知");
			param.setClientVersionCode(0);
		}
		// Without this permission both imei and cuid stay unset.
		if(PermissionUtil.checkPermission(application, "android.permission.READ_PHONE_STATE")){
			TelephonyManager telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();
			if(TextUtils.isEmpty(imei)){
				imei = telephonyManager.getSubscriberId();
			}
			param.setImei(imei);
			String cuid = serviceLocator.getPrefs().getClientId();
			if(!TextUtils.isEmpty(cuid)){
				param.setCuid(cuid);
			}else if(PermissionUtil.checkPermissions(application, new String[]{"android.permission.WRITE_SETTINGS","android.permission.WRITE_EXTERNAL_STORAGE"})){
				try {
					param.setCuid(CuidEncoder.getCuid(application));
				} catch (Exception e) {
					Logger.error(config.isDebug(), "StatApi", "Get CUID Fail!", e);
				}
			}
		}
		Logger.info(config.isDebug(), "StatApi", "CommonParam="+param);
	}

	public static void setChannel(String channel) {
		if (config != null) {
			config.setChannel(channel);
		}
		
	}

	public static void setDebug(boolean debug) {
		if (config != null) {
			config.setDebug(debug);
		}
		
	}

	public static Application getApplication() {
		return application;
	}

	public static void onPageEnd(Context context) {
		if(isInitialized()){
			long currentTime = System.currentTimeMillis();
			// The time is stored even when there is no open visit, so the next resume can still
			// measure the gap.
			serviceLocator.getPrefs().setLastReportTime(currentTime);
			if(currentPage!=null){
				long timestamp = currentTime / 1000;
				currentPage.setEndTime(timestamp);
				// Times are in seconds; a visit started at 1000 and ended at 1045 gets a duration
				// of 45. A later resume within the timeout reuses this record, so its duration is
				// measured from the original start.
				currentPage.setDuration(timestamp - currentPage.getStartTime());
				PageMark pageMark = serviceLocator.getDataService().getPageMark();
				serviceLocator.getUploadService().uploadVisit(null, pageMark, currentPage);
			}
		}
	}

	public static StatConfig getConfig() {
		return config;
	}

	public static CommonParam getCommonParam() {
		return commonParam;
	}

	/**
	 * Before init this throws in debug mode; otherwise it logs the error and returns false, so the
	 * calling method does nothing.
	 */
	public static boolean isInitialized() {
		if(serviceLocator==null){
			IllegalStateException ex = new IllegalStateException("Call StatApi.init() first.");
			if(config.isDebug()){
				throw ex;
			}else{
				Log.e("StatApi", ex.getMessage(), ex);
				return false;
			}
		}
		return true;
	}
}
