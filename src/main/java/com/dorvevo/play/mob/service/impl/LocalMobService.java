/*
 * Implements both service interfaces on top of the application object. It scans installed packages
 * into SoftwareInfo objects and fills signatures and file hashes from a database cache. It
 * classifies software by merging a cached category table with server results, and keeps a capped
 * download-record queue in the object store until it is uploaded. The constructor fetches storage,
 * scanner, device info and state from the application once, though several methods call the
 * application's getters again. Three private lock objects guard the security table, the category
 * table and the record queue, so each read-modify-write of one store runs under its own lock.
 */
package com.dorvevo.play.mob.service.impl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorvevo.play.mob.AMApplication;
import com.dorvevo.play.mob.PackageScanner;
import com.dorvevo.play.mob.db.LocalDatabase;
import com.dorvevo.play.mob.device.DeviceInfo;
import com.dorvevo.play.mob.device.DeviceState;
import com.dorvevo.play.mob.model.CategoryResult;
import com.dorvevo.play.mob.model.DownloadInfo;
import com.dorvevo.play.mob.model.DownloadRecord;
import com.dorvevo.play.mob.model.SoftwareCategory;
import com.dorvevo.play.mob.model.SoftwareInfo;
import com.dorvevo.play.mob.model.SoftwareSecurityInfo;
import com.dorvevo.play.mob.storage.cache.ObjectStore;
import com.dorvevo.play.mob.util.AppUtil;
import com.dorvevo.play.mob.util.IconPathUtil;
import com.dorvevo.play.mob.util.StringUtil;
import com.dorvevo.play.mob.util.SystemUtil;
import com.dorvevo.play.mob.util.common.DeviceIdUtil;
import com.dorvevo.play.mob.util.common.StringCodec;
import com.dorvevo.play.mob.util.file.FileHashUtil;
import com.dorvevo.play.mob.service.IHttpService;
import com.dorvevo.play.mob.service.ILocalService;
import com.dorvevo.play.mob.service.ServiceException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LocalMobService implements IHttpService, ILocalService {
	
	public static final String TAG = LocalMobService.class.getSimpleName();

	/**
	 * Server client used for category lookups, record upload and candidate addresses.
	 */
	protected RemoteService remoteService = null;
	
	protected AMApplication app = null;
	
	protected ObjectStore storage = null;
	
	protected PackageScanner packageScanner = null;
	
	protected DeviceInfo deviceInfo = null;
	
	protected DeviceState deviceState = null;

	public LocalMobService(RemoteService remoteService, AMApplication app) {
		super();
		this.remoteService = remoteService;
		this.app = app;
		this.storage = this.app.getStorage();
		this.packageScanner = this.app.getPackageScanner();
		this.deviceInfo = this.app.getDeviceInfo();
		this.deviceState = this.app.getDeviceState();
	}

	/**
	 * 从缓存里获得之前的安全信息
	 */
	private SoftwareSecurityInfo getOldFromSoftwareSecurityList(List list, SoftwareInfo s) {
		// Linear search that matches both package name and version code. Any exception while
		// scanning, such as a cached entry with a null package name, ends the search with null.
		try {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				SoftwareSecurityInfo t = (SoftwareSecurityInfo) iterator.next();
				if ((t.getPackageName().equals(s.getPackageName())) && (t.getVersionCode() == s.getVersionCode())) {
					return t;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 初始化安全信息
	 */
	private void initInstalledSoftwareSecurityInfo(List softwareInfos, List packageInfoList, boolean b_name, boolean b_hash) {
		// Returns early without software, or when neither signature (b_name) nor hash (b_hash) is
		// wanted.
		if ((softwareInfos == null) || (softwareInfos.isEmpty()) || ((!b_name) && (!b_hash))) {
			return;
		}
		// The whole read, rebuild and rewrite of the security table runs under securityLock, so
		// concurrent callers cannot interleave clear and save.
		synchronized (securityLock) {
			LocalDatabase db = this.app.getLocalDatabase();
			List oldList = new ArrayList();
			// If the table cannot be read, the method starts from an empty list and every package
			// gets a fresh entry.
			try {
				oldList = db.getSecurityInfos();
			} catch (Exception e) {
				e.printStackTrace();
			}
			List newList = new ArrayList();
			// newList gets one entry per scanned package, including packages not accepted into
			// softwareInfos. A cached entry is reused only when package name, version code and APK
			// file size all match; otherwise a blank entry is used, and uninstalled packages drop
			// out of the table.
			for (Iterator iterator = packageInfoList.iterator(); iterator.hasNext();) {
				PackageInfo packageInfo = (PackageInfo) iterator.next();
				long size = new File(packageInfo.applicationInfo.sourceDir).length();
				boolean flag = false;
				for (Iterator oldIterator = oldList.iterator(); oldIterator.hasNext();) {
					SoftwareSecurityInfo softwareSecurity = (SoftwareSecurityInfo) oldIterator.next();
					if ((softwareSecurity.getPackageName().equals(packageInfo.packageName))
							&& (softwareSecurity.getVersionCode() == packageInfo.versionCode)
							&& (softwareSecurity.getFileSize() == size)) {
						newList.add(softwareSecurity);
						flag = true;
						break;
					}
				}
				if (!flag) {
					SoftwareSecurityInfo securityInfo = new SoftwareSecurityInfo();
					securityInfo.setPackageName(packageInfo.packageName);
					securityInfo.setVersionCode(packageInfo.versionCode);
					securityInfo.setFileSize(size);
					newList.add(securityInfo);
				}
			}
			SoftwareSecurityInfo oldSecurity = null;
			// For each software, the signature or hash is computed only when the cached entry
			// lacks it, then copied onto the SoftwareInfo. A failure on one package is logged and
			// the loop continues.
			for (Iterator softwareIterator = softwareInfos.iterator(); softwareIterator.hasNext();) {
				SoftwareInfo software = (SoftwareInfo) softwareIterator.next();
				try {
					if ((!newList.isEmpty()))
						oldSecurity = getOldFromSoftwareSecurityList(newList, software);
					if (oldSecurity != null) {
						if (b_name) {
							if (StringUtil.isEmpty(oldSecurity.getSignature())) {
								oldSecurity.setSignature(AppUtil.getSignature(this.app, software.getPackageName()));
							}
							software.setSignature(oldSecurity.getSignature());
						}
						if (b_hash) {
							if (StringUtil.isEmpty(oldSecurity.getFileHash())) {
								oldSecurity.setFileHash(FileHashUtil.getFileHash(software.getApkPath()));
							}
							software.setFileHash(oldSecurity.getFileHash());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reset matters when newList is empty: the lookup is then skipped, and without
				// it the next item would get this item's entry.
				oldSecurity = null;
			}
			// Computed signatures and hashes were set on elements of newList, so saving it
			// persists them. If save throws after the clear, the table stays empty until the next
			// run.
			try {
				db.clearSecurityInfos();
				db.save(newList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Separate monitors for the security table, the download-record queue and the category table,
	 * so work on one store does not block the others.
	 */
	private final Object securityLock = new Object();
	private final Object downloadRecordLock = new Object();
	private final Object categoryLock = new Object();

	@Override
	public SoftwareCategory checkSoftwareCategory(SoftwareInfo softwareInfo)
			throws ServiceException {
		// Classifies one package through the shared list path with markMissing false, so other
		// cached rows are not flagged uninstalled just because they are absent from a one-item
		// list. With no result, an unsaved default row is returned with category 0, installed 1
		// and state 0.
		List list = new ArrayList();
		list.add(softwareInfo);
		list = checkSoftwareListCategory(list, false);
		SoftwareCategory sc = null;
		if (list != null && list.size() > 0) {
			sc = (SoftwareCategory) list.get(0);
		} else {
			sc = new SoftwareCategory();
			sc.setPackageName(softwareInfo.getPackageName());
			sc.setInstalled(1);
			sc.setCategory(0);
			sc.setState(0);
		}
		return sc;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List checkSoftwareListCategory(List list) throws ServiceException {
		// The public form treats the input as the complete installed list, so cached packages
		// missing from it get marked uninstalled.
		return checkSoftwareListCategory(list, true);
	}

	private List checkSoftwareListCategory(List list, boolean markMissing) throws ServiceException {
		// Returns cached rows with a nonzero category (only while the last update is under a week
		// old) plus every row the server returned. Rows the server updated and rows whose
		// installed flag flipped are saved.
		List backList = new ArrayList();
		synchronized (categoryLock) {
			List oldList = new ArrayList();
			try {
				oldList = app.getLocalDatabase().getCategories();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 判断哪些需要访问web进行分类，partList是需要访问的
			List partList = new ArrayList();
			// 604800000 ms is 7 × 24 × 3600 × 1000, one week. Within that window only packages
			// with no cached row, or a cached category of 0, go to the server; a cached row with
			// category 5, for example, is returned directly.
			long time = app.getUpdateTimer().getCategoryUpdateTime();
			if (System.currentTimeMillis() - time < 604800000L) {//一周内有过最新更新
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					SoftwareInfo softwareInfo = (SoftwareInfo) iterator.next();
					boolean flag = false;
					for (Iterator oldIterator = oldList.iterator(); oldIterator.hasNext();) {
						SoftwareCategory sc = (SoftwareCategory) oldIterator.next();
						if (!softwareInfo.getPackageName().equals(sc.getPackageName())) {
							continue;
						}
						// A matching row with category 0 counts as unknown: the search stops but
						// flag stays false, so the package is queried again.
						if (sc.getCategory() != 0) {
							backList.add(sc);
							flag = true;
						}
						break;
					}
					if (!flag) {
						partList.add(softwareInfo);
					}
				}
			} else {//久没有更新过
				// After a week everything is re-queried, and partList then refers to the caller's
				// own list.
				partList = list;
			}
			// 从服务器取得需要得categoryResultList
			List categoryResultList = remoteService.checkCategories(partList);
			// The update time is stamped even when the server returns null; if checkCategories
			// throws, the stamp and the saves below are skipped.
			time = System.currentTimeMillis();
			app.getUpdateTimer().setCategoryUpdateTime(time);
			List successList = new ArrayList();
			if (categoryResultList != null)
				for (Iterator iterator = categoryResultList
						.iterator(); iterator.hasNext();) {
					CategoryResult categoryResult = (CategoryResult) iterator
							.next();
					SoftwareCategory sc = null;
					// A server result updates the cached row in place (category, installed 1) or
					// creates a new row with state 0. Each row goes to both the returned list and
					// the save list.
					for (Iterator oldIterator = oldList.iterator(); oldIterator
							.hasNext();) {
						SoftwareCategory oldSc = (SoftwareCategory) oldIterator
								.next();
						if (oldSc.getPackageName().equals(categoryResult.getPackageName())) {
							sc = oldSc;
							break;
						}
					}
					if (sc != null) {
						sc.setCategory(categoryResult.getCategory());
						sc.setInstalled(1);
					} else {
						sc = new SoftwareCategory();
						sc.setPackageName(categoryResult.getPackageName());
						sc.setInstalled(1);
						sc.setCategory(categoryResult.getCategory());
						sc.setState(0);
					}
					backList.add(sc);
					successList.add(sc);
				}
			// A cached row counts as installed if its package is in the input list; with markMissing
			// any other row counts as uninstalled. Only rows whose flag actually changes are saved.
			for (Iterator columnIterator = oldList.iterator(); columnIterator.hasNext();) {
				SoftwareCategory sc = (SoftwareCategory) columnIterator.next();
				boolean flag = false;
				for (Iterator resultIterator = list.iterator(); resultIterator.hasNext();) {
					SoftwareInfo softwareInfo = (SoftwareInfo) resultIterator.next();
					if (sc.getPackageName().equals(softwareInfo.getPackageName())) {
						flag = true;
						break;
					}
				}
				// Example: a cached row marked 1 whose package is absent from the list becomes 0
				// only when markMissing is true. A row marked 0 whose package is listed becomes 1
				// in both modes.
				if (sc.getInstalled() != (flag ? 1 : 0) && (markMissing || flag)) {
					sc.setInstalled(flag ? 1 : 0);
					successList.add(sc);
				}
			}
			// A failure to save or clean is only logged; backList is still returned.
			try {
				app.getLocalDatabase().save(successList);
				app.getLocalDatabase().cleanCategories();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return backList;
	}

	/* (non-Javadoc)
	 * @see com.dorvevo.play.mob.service.IHttpService#commitDownloadRecords()
	 */
	@Override
	public void commitDownloadRecords() throws ServiceException {
		// Holding the record lock means no record can be appended between upload and removal. The
		// queue is removed only if uploadDownloadRecords returns normally, so on an exception the
		// records stay for the next try. A null or empty queue makes no call.
		synchronized (downloadRecordLock) {
			List besetConnForDownLoadList = (ArrayList) app.getStorage().get(
					"download_record");
			if (besetConnForDownLoadList != null
					&& besetConnForDownLoadList.size() > 0) {
				remoteService.uploadDownloadRecords(besetConnForDownLoadList);
				app.getStorage().remove("download_record");
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.dorvevo.play.mob.service.ILocalService#initInstalledSoftware(boolean, boolean, boolean, boolean)
	 */
	@Override
	public List initInstalledSoftware(boolean all, boolean b_name, boolean b_category, boolean b_secure) {
		// Builds a SoftwareInfo for each scanned package the scanner accepts. The all flag is
		// passed to accept and also forces systemApp to false.
		PackageManager pm = app.getPackageManager();
		List packageInfoList = app.getPackageScanner().getInstalledPackages(0);
		List softwareInfoList = new ArrayList();
		SoftwareInfo softwareInfo = null;
		for (Iterator iterator = packageInfoList.iterator(); iterator.hasNext();) {
			PackageInfo packageInfo = (PackageInfo) iterator.next();
			try {
				if (app.getPackageScanner().accept(this.app, packageInfo, all)) {
					softwareInfo = new SoftwareInfo();
					softwareInfo.setPackageName(packageInfo.packageName);
					softwareInfo.setName(packageInfo.packageName);
					softwareInfo.setVersionName(packageInfo.versionName);
					softwareInfo.setVersionCode(packageInfo.versionCode);
					// The id is the hash of the package name joined with the version code: "com.a"
					// with 12 hashes "com.a12". Different pairs can therefore share an id, such as
					// "com.a1" with 2.
					softwareInfo.setId(
							(long) (softwareInfo.getPackageName() + softwareInfo.getVersionCode()).hashCode());
					softwareInfo.setStatus(1);
					softwareInfo.setApkPath(packageInfo.applicationInfo.sourceDir);
					softwareInfo.getMedia().put("media_icon",
							"level1",IconPathUtil.getIconPath(
									softwareInfo.getApkPath(),
									softwareInfo.getVersionCode()));
					File file = new File(softwareInfo.getApkPath());
					// Size is in whole kilobytes, truncated: a 1,536,000-byte APK gives 1500.
					softwareInfo.setSize((int) (file.length() / 1024L));
					softwareInfo.setLastModified(file.lastModified());
					if (all)
						softwareInfo.setSystemApp(false);
					else {
						softwareInfo.setSystemApp(AppUtil.isSystemApp(packageInfo));
					}
					// The label is loaded only when asked; a null label becomes an empty name.
					if ((b_name) && (!softwareInfo.isNameLoaded())) {
						CharSequence name = pm.getApplicationLabel(packageInfo.applicationInfo);
						softwareInfo.setName(name == null ? "" : StringUtil.filter(name.toString()));
						softwareInfo.setSortLetter(softwareInfo.getName() == null ? "0":String.valueOf(StringUtil.getInitial(softwareInfo.getName().charAt(0))));
						softwareInfo.setNameLoaded(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Once an entry has been created, any later exception still leaves softwareInfo
				// set, so the partly filled entry is added. Rejected packages leave it null and
				// are skipped.
				if (softwareInfo != null) {
					softwareInfoList.add(softwareInfo);
					softwareInfo = null;
				}
			}
		}

		// b_category is passed as the signature flag and b_secure as the hash flag. The full
		// scanned list, not only accepted packages, decides which cache entries survive.
		if ((b_secure || b_category)) {
			initInstalledSoftwareSecurityInfo(softwareInfoList, packageInfoList, b_category, b_secure);
		}
		return softwareInfoList;
	}
	
	/* (non-Javadoc)
	 * @see com.dorvevo.play.mob.service.ILocalService#recordDownloadInfo(com.dorvevo.play.mob.model.DownloadInfo)
	 */
	@Override
	public void recordDownloadInfo(DownloadInfo downloadInfo) {
		// Builds a DownloadRecord of timings, addresses, file identity and device details, then
		// adds it to the capped queue in the object store.
		String old_addressCache = app.getAddressCache().getCurrentAddress();
		String taskId = downloadInfo.getTaskId();
		long t = System.currentTimeMillis();
		String temp_addressCache = app.getAddressCache().selectAddress(old_addressCache).getAddress();

		// 优选地址缓存,如若oldaddr和tempaddr相同,tempaddr要进行编码
		String addrCache;
		long addrCacheTime = -1;
		// t was taken before selectAddress. When selectAddress keeps the current address, the
		// encoded form is recorded and addrCacheTime covers both selection and encoding; otherwise
		// the new raw address is used and the time stays -1.
		if (temp_addressCache.equals(old_addressCache)) {
			addrCache = StringCodec.encode(temp_addressCache);
			addrCacheTime = System.currentTimeMillis() - t;
		} else {
			addrCache = temp_addressCache;
		}

		// 连接时间
		long conn_timestart = downloadInfo.getConnectStartTime();
		long conn_timeend = downloadInfo.getConnectEndTime();
		// Each duration is end minus start, or -1 if either end is -1: a connect start of 1000 and
		// end of 1350 give 350.
		long conn_time = (conn_timestart != -1 && conn_timeend != -1) ? conn_timeend
				- conn_timestart
				: -1;

		// 缓存或文件地址
		boolean is_localfile = downloadInfo.isLocalFile();

		// 文件地址
		String filePath = downloadInfo.getFilePath();
		String fileUrl;
		// A local file takes its URL from downloadInfo; otherwise the URL is decoded from
		// filePath.
		if (is_localfile) {
			fileUrl = downloadInfo.getFileUrl();
		} else {
			fileUrl = StringCodec.decode(filePath);
		}

		// 校验文件时间
		t = System.currentTimeMillis();
		String readyFileHash;
		// The hash field comes from StringCodec: filePath is decoded for a local file, fileUrl is
		// encoded otherwise. readyFileHashTime measures that step alone.
		if (is_localfile) {
			readyFileHash = StringCodec.decode(filePath);
		} else {
			readyFileHash = StringCodec.encode(fileUrl);
		}
		long readyFileHashTime = System.currentTimeMillis() - t;

		// 下载开始时间和结束时间
		long downloadTimestart = downloadInfo.getDownloadStartTime();
		long downloadTimeend = downloadInfo.getDownloadEndTime();
		long downloadTime = (downloadTimestart != -1 && downloadTimeend != -1) ? downloadTimeend
				- downloadTimestart
				: -1;

		// 开始、结束合并
		long start_conn_and_download = downloadInfo.getStartTime();
		long end_conn_and_download = downloadInfo.getEndTime();
		long start_conn_and_download_time = (start_conn_and_download != -1 && end_conn_and_download != -1) ? end_conn_and_download
				- start_conn_and_download
				: -1;

		long time = System.currentTimeMillis();
		String os_version = SystemUtil.getOsVersion();
		String imei = DeviceIdUtil.getImei(app);
		int download_type = downloadInfo.getDownloadType();
		String download_name = downloadInfo.getDownloadName();
		DownloadRecord downloadRecord = new DownloadRecord();

		downloadRecord.setDownloadType(download_type);
		downloadRecord.setDownloadName(download_name);
		downloadRecord.setTaskId(taskId);
		downloadRecord.setRecordTime(System.currentTimeMillis());
		// 地址
		downloadRecord.setAddress(addrCache);
		downloadRecord.setRawAddress(temp_addressCache);
		// 地址优选时间
		downloadRecord.setAddressTime(addrCacheTime);
		// 连接时间 联通
		downloadRecord.setConnectTime(conn_time);
		// 是否下载完成
		downloadRecord.setResult(downloadInfo.getResult());
		// 文件hash和地址
		downloadRecord.setFileHash(readyFileHash);
		downloadRecord.setFileUrl(fileUrl);
		downloadRecord.setFilePath(filePath);
		// 校验时间
		downloadRecord.setHashTime(readyFileHashTime);
		// 下载时间
		downloadRecord.setDownloadTime(downloadTime);
		// 开始/结束时间合并
		downloadRecord.setTotalTime(start_conn_and_download_time);
		// 下载进度百分比
		downloadRecord.setProgress(downloadInfo.getProgress());
		// 下载跳点位置
		downloadRecord.setResumePosition(downloadInfo.getResumePosition());
		// 是否是本地文件
		downloadRecord.setLocalFile(is_localfile);
		// 设备信息
		downloadRecord.setModel(app.getDeviceInfo().getModel());
		downloadRecord.setBrand(app.getDeviceInfo().getBrand());
		downloadRecord.setResolution(app.getDeviceInfo().getResolution());
		downloadRecord.setLocale(app.getDeviceInfo().getLocale());
		// 渠道ID
		downloadRecord.setChannelId(app.getChannelId());
		// imei
		downloadRecord.setImei(imei);
		// 终端OS版本附加信息
		downloadRecord.setOsVersion(os_version);


		// The lock keeps appends from interleaving with commitDownloadRecords. Example: with 500
		// queued, the new record goes first and the former last one is dropped, so the size stays
		// 500.
		synchronized (downloadRecordLock) {
			try {
				
				List oldList = (ArrayList) app.getStorage().get("download_record");
				if (oldList != null) {
					if (oldList.size() >= 500) {// 队列满了,新记录放到最前面,并移除最后一条记录
						oldList.add(0, downloadRecord);
						oldList.remove(oldList.size() - 1);
					} else {
						oldList.add(downloadRecord);
					}
				} else {
					oldList = new ArrayList();
					oldList.add(downloadRecord);
				}
				// The edited list is put back into the store; any exception discards the whole
				// queue instead.
				app.getStorage().put("download_record" , oldList);
			} catch (Exception e) {
				app.getStorage().remove("download_record");
			} 

		}
	}

	/* (non-Javadoc)
	 * @see com.dorvevo.play.mob.service.IHttpService#updateCandidateAddressInfo()
	 */
	@Override
	public void updateCandidateAddressInfo() throws ServiceException {
		// A null map replaces the candidates with an empty map rather than keeping the old ones.
		// The address update time is stamped in both cases, but not if getCandidateAddresses
		// throws.
		HashMap map = remoteService.getCandidateAddresses();
		if(map != null){
			app.getAddressCache().setCandidates(map);
		}else{
			app.getAddressCache().setCandidates(new HashMap());
		}
		app.getUpdateTimer().setAddressUpdateTime(System.currentTimeMillis());
	}

	
}
