/*
 * Manages downloading a client update package around one shared downloadItem. The item is built
 * from the stored ClientUpdateInfo, kept in downloadStore, and restored from it by
 * restoreDownloadState. Start and retry calls send intents to this app's own service.
 * handleServiceIntent then checks the item's state and dispatches to start, retry, cancel or
 * pause, moving it between states 1, 2 and 3. Download callbacks from the base class go to typed
 * handlers that verify the file's MD5 and post status Messages through the application. The inner
 * CommitInfoService sends report requests on short-lived threads.
 */
package com.dorvevo.live.mob;

import android.content.Intent;
import android.os.Message;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.model.ClientUpdateDownloadItem;
import com.dorvevo.live.mob.model.ClientUpdateInfo;
import com.dorvevo.live.mob.model.Downloadable;
import com.dorvevo.live.mob.service.BaseHttpService;
import com.dorvevo.live.mob.service.MobService;
import com.dorvevo.live.mob.service.impl.RequestWrap;
import com.dorvevo.live.mob.storage.LiveDao;
import com.dorvevo.live.mob.util.StorageUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.mob.util.crypto.DigestUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ClientUpdateManager extends BaseService {

	public static final String TAG = ClientUpdateManager.class.getSimpleName();

	private ClientUpdateInfo updateInfo;
	private ClientUpdateDownloadItem downloadItem;
	
	/**
	 * Monitor used only by restoreDownloadState and clearDownload; the other methods read and
	 * write downloadItem without it.
	 */
	private byte[] lock = new byte[0];
	
	private CommitInfoService commitInfoService;
	private LiveDao downloadStore;

	/**
	 * Each callback adapter casts the generic Downloadable to ClientUpdateDownloadItem, so any
	 * other item type throws ClassCastException.
	 */
	@Override
	public void onDownloadResult(int resultCode, Downloadable item) {
		onDownloadError(resultCode, (ClientUpdateDownloadItem) item);
	}

	@Override
	public void onDownloadProgress(Downloadable item, int size) {
		setDownloadProgress((ClientUpdateDownloadItem) item, size);
	}

	@Override
	public void prepareDownloadItem(Downloadable item) {
		fillDownloadInfo((ClientUpdateDownloadItem) item);
	}

	@Override
	public void onDownloadSucceeded(Downloadable item) {
		onDownloadSuccess((ClientUpdateDownloadItem) item);
	}

	@Override
	public void onCommitDownloadInfo(Downloadable item) {
		commitDownloadInfo((ClientUpdateDownloadItem) item);
	}
	
	public ClientUpdateManager(AMApplication application) {
		super(application);
		commitInfoService = new CommitInfoService(application, getClass().getName());
		downloadStore = application.getPatchStore();
	}

	/**
	 * Runs only when no item is loaded. If the saved file is gone, the stored OTA items are wiped.
	 * Otherwise the item is loaded with flags 1, and gets state 3 when the file's MD5 matches the
	 * expected one, or state 2 when it differs or cannot be computed.
	 */
	public void restoreDownloadState() {
		if(downloadItem == null) {
			// The field is tested again under the lock, so two concurrent callers cannot both load
			// the saved item.
			synchronized (lock) {
				if(downloadItem == null) {
					ClientUpdateDownloadItem savedItem = downloadStore.getOtaItem();
					if(savedItem != null) {
						File file = new File(savedItem.getSavePath());
						if(file.exists()) {
							downloadItem = savedItem;
							downloadItem.setFlags(1);
							String localMd5 = DigestUtils.fileMd5(savedItem.getSavePath());
							if(StringUtils.isEmpty(localMd5) || !localMd5.equals(downloadItem.getMd5())) 
								downloadItem.setState(2);
							else
								downloadItem.setState(3);
							
						} else downloadStore.clearOtaItems();
					}
				}
			}
		}
	}

	/**
	 * downloadItem is always null once the first block ends, so the stored OTA items are always
	 * cleared; a store failure is printed, not thrown.
	 */
	public void clearDownload() {
		synchronized (lock) {
			if(downloadItem != null) {
				File file = new File(downloadItem.getSavePath());
				if(file.exists()) file.delete();
				downloadItem = null;
			}
			if(downloadItem == null) {
				try {
					downloadStore.clearOtaItems();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * updateInfo must be set, because createDownloadItem reads it once the old item is cleared.
	 */
	public void resetDownload() {
		clearDownload();
		createDownloadItem();
	}

	public void startDownload() {
		sendDownloadRequest(0);
	}

	public void sendDownloadRequest(int flags) {
		Intent intent = new Intent("com.dorvevo.live.mob.SERVICE_CLIENT_UPDATE_DOWNLOAD_REQUEST");
		intent.putExtra("client_update_type", flags);
		// setPackage restricts the intent to this app, so only its own service receives it; flags
		// go in the client_update_type extra.
		intent.setPackage(this.application.getPackageName());
		application.startService(intent);
	}

	public void retryDownload() {
		sendRetryRequest(0);
	}

	public void sendRetryRequest(int flags) {
		Intent intent = new Intent("com.dorvevo.live.mob.SERVICE_CLIENT_UPDATE_DOWNLOAD_RETRY");
		intent.putExtra("client_update_type", flags);
		intent.setPackage(this.application.getPackageName());
		application.startService(intent);
	}

	public ClientUpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(ClientUpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public ClientUpdateDownloadItem getDownloadItem() {
		return downloadItem;
	}

	/**
	 * Each branch checks a precondition and throws IllegalStateException if it fails: a request
	 * needs updateInfo, a retry needs state 2, a cancel needs any item, a pause needs state 1.
	 * Unknown actions are ignored.
	 */
	public void handleServiceIntent(Intent intent, int startId) {
		Logger.logDebug(false, TAG, "action: " + intent.getAction() + " Starting intent:"+ intent.getExtras());
		int flags = intent.getIntExtra("client_update_type", 0);
		
		if ("com.dorvevo.live.mob.SERVICE_CLIENT_UPDATE_DOWNLOAD_REQUEST".equals(intent.getAction())) {
			if(updateInfo == null) throw new IllegalStateException("clientUpdateInfo is invalid: " + updateInfo);
			
			// May leave downloadItem null: an existing item not in state 2 is dropped, so this
			// request starts nothing and the next request builds a fresh item.
			createDownloadItem();
			
			if(downloadItem != null) {
				downloadItem.setFlags(flags);
				startDownloadItem(downloadItem);
			}
			
		} else if("com.dorvevo.live.mob.SERVICE_CLIENT_UPDATE_DOWNLOAD_RETRY".equals(intent.getAction())) {
			if(downloadItem == null || downloadItem.getState() != 2) {
				throw new IllegalStateException("downloadItem is invalid: " + downloadItem);
			}
			
			downloadItem.setFlags(flags);
			retryDownloadItem(downloadItem);
			
		} else if("com.dorvevo.live.mob.SERVICE_CLIENT_UPDATE_DOWNLOAD_CANCEL".equals(intent.getAction())) {
			if(downloadItem == null) {
				throw new IllegalStateException("downloadItem is invalid: " + downloadItem);
			}
			
			cancelDownload(downloadItem);
			
		} else if("com.dorvevo.live.mob.SERVICE_CLIENT_UPDATE_DOWNLOAD_PAUSE".equals(intent.getAction())) {
			if(downloadItem == null || downloadItem.getState() != 1) {
				throw new IllegalStateException("downloadItem is invalid: " + downloadItem);
			}
			
			downloadItem.setFlags(flags);
			pauseDownload(downloadItem);
		}
	}

	/**
	 * A new item starts in state 2 with error type 0 and the MD5 of any file already at the save
	 * path, which lets startDownloadItem skip a download whose file already matches.
	 */
	private void createDownloadItem() {
		if(downloadItem == null) {
			downloadItem = new ClientUpdateDownloadItem();
			downloadItem.setItemId(updateInfo.getId());
			downloadItem.setState(2);
			downloadItem.setName(updateInfo.getName());
			downloadItem.setSize(updateInfo.getSize());
			downloadItem.setMd5(updateInfo.getMd5());
			downloadItem.setTimestamp(System.currentTimeMillis());
			
			String savePath = buildDownloadPath(updateInfo);
			downloadItem.setSavePath(savePath);
			String localMd5 = DigestUtils.fileMd5(savePath);
			downloadItem.setLocalMd5(localMd5);
			downloadItem.setDownloadUrl(updateInfo.getDownloadUrl());
			downloadItem.setErrorType(0);
			downloadItem.setVersion(updateInfo.getVersion());
			downloadItem.setVersionCode(updateInfo.getVersionCode());
			downloadItem.setPackageName(updateInfo.getPackageName());
			downloadItem.setReportUrl(updateInfo.getReportUrl());
			downloadItem.getMediaWrapper().mergeFrom(updateInfo.getMediaWrapper());
			
		} else if(downloadItem.getState() != 2) {
			downloadItem = null;
		} 
	}

	/**
	 * Returns null when there is no download directory. Otherwise the file name is the hash of
	 * package name plus version code; for example, package "a.b" and code 7 hash the string
	 * "a.b7". The hash can be negative, which gives a name starting with a minus sign.
	 */
	public String buildDownloadPath(ClientUpdateInfo updateInfo) {
		String downloadDir = StorageUtils.getDownloadDir(application);
		if (downloadDir != null) {
			String packageName = updateInfo.getPackageName() + updateInfo.getVersionCode();
			downloadDir = downloadDir + File.separator + packageName.hashCode();
		}
		return downloadDir;
	}

	public void init() {}

	public void fillDownloadInfo(ClientUpdateDownloadItem downloadItem) {
		downloadItem.setTs(application.getSessionTag());
		// ts and sign come from the same session tag; CommitDownloadInfoThread later sends sign in
		// the URL and ts with the request values.
		downloadItem.setSign(DigestUtils.md5(application.getSessionTag() + "YOUR_SIGN_SALT"));
	}

	public void startDownloadItem(ClientUpdateDownloadItem downloadItem) {
		try {
			// Unwritable storage fails the item with the sdcard error before anything is stored.
			if (!StorageUtils.testWritable(downloadItem.getSavePath())) {
				notifyDownloadFailed(R.id.MSG_MOB_STATUS_DOWNLAOD_SDCARD_CANT_WRITE);
				return;
			}
			
			//版本已存在于本地
			if(!StringUtils.isEmpty(downloadItem.getLocalMd5()) && downloadItem.getLocalMd5().equals(downloadItem.getMd5())) {
				// Clearing the local MD5 means a later retry of this item will not take this
				// shortcut again.
				downloadItem.setLocalMd5(null);
				notifyDownloadComplete();
				return;
			}
			
			// The store row id becomes the item id, which CommitSuccessRecordThread later sends as
			// its id parameter.
			long downloadId = downloadStore.insertOtaItem(downloadItem);
			downloadItem.setId(Long.toString(downloadId));
			downloadItem.setState(1);
			saveDownloadItem(downloadItem);
			
			// The start message carries the item and is posted last, after the state is 1 and the
			// item is saved.
			Message msg = Message.obtain();
			msg.what = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_START;
			msg.obj = downloadItem;
			application.postMessage(msg);
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void retryDownloadItem(ClientUpdateDownloadItem downloadItem) {
		try {
			Message msg = Message.obtain();
			
			//版本已存在于本地
			if(!StringUtils.isEmpty(downloadItem.getLocalMd5()) && downloadItem.getLocalMd5().equals(downloadItem.getMd5())) {
				downloadItem.setLocalMd5(null);
				notifyDownloadComplete();
				return;
			}
			
			// Error types 2, 3 and 4 make a retry fail at once; type 2 is what onDownloadSuccess
			// sets on an MD5 mismatch.
			if(downloadItem.getErrorType() == 4
					|| downloadItem.getErrorType() == 3
					|| downloadItem.getErrorType() == 2) {
				notifyDownloadFailed(R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_ERROR);
				return;
			}
			
			// Any other error type is reset to 0 before the storage check, so the retried item
			// starts clean.
			downloadItem.setErrorType(0);
			
			if (!StorageUtils.testWritable(downloadItem.getSavePath())) {
				notifyDownloadFailed(R.id.MSG_MOB_STATUS_DOWNLAOD_SDCARD_CANT_WRITE);
				return;
			}
			
			downloadItem.setState(1);
			saveDownloadItem(downloadItem);
			
			msg.what = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_RETRY;
			msg.obj = downloadItem;
			application.postMessage(msg);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelDownload(ClientUpdateDownloadItem downloadItem) {
		try {
			deleteDownloadItem(downloadItem);
			// Only the field is cleared here; the item passed in was already removed through
			// deleteDownloadItem. The cancel message carries no item.
			this.downloadItem = null;
			
			Message msg = Message.obtain();
			msg.what = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_CANCEL;
			application.postMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseDownload(ClientUpdateDownloadItem downloadItem) {
		try {
			// The item is passed to updateDownloadItem while still in state 1, then moved to state
			// 2 so that a later retry request passes its check.
			updateDownloadItem(downloadItem);
			downloadItem.setState(2);
			
			Message msg = Message.obtain();
			msg.what = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_PAUSE;
			msg.obj = downloadItem;
			application.postMessage(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code 0 completes the item and 2 maps to the storage-full failure; any other code, such as 5,
	 * gives the common failure.
	 */
	public void onDownloadError(int downloadErrorCode, ClientUpdateDownloadItem downloadItem) {
		if (downloadErrorCode == 0) {
			notifyDownloadComplete();
		} else if (downloadErrorCode == 2) {
			notifyDownloadFailed(R.id.MSG_MOB_STATUS_DOWNLAOD_SDCARD_FULL);
		}else {
			notifyDownloadFailed(R.id.MSG_MOB_STATUS_DOWNLAOD_COMMON_FAIL);
		}
	}

	public void commitDownloadInfo(ClientUpdateDownloadItem downloadItem) {
		try {
			commitInfoService.commitResourceDownloadInfo(downloadItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDownloadProgress(ClientUpdateDownloadItem downloadItem, int size) {
		// Divided in double so no remainder is lost; for example, 3072 gives 3.0.
		downloadItem.setDSize(size / 1024.0d);
	}

	public void onDownloadSuccess(ClientUpdateDownloadItem downloadItem) {
		try {
			try {
				// The success record is sent before the MD5 check, so it goes out even when the
				// check then fails.
				commitInfoService.commitDownloadSuccessRecord(downloadItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//校验md5值
			String localMd5 = DigestUtils.fileMd5(downloadItem.getSavePath());
			downloadItem.setLocalMd5(localMd5);
			Logger.logDebug(false, TAG, "localMd5: " + localMd5 + " remoteMd5: " + downloadItem.getMd5());
			// An empty local or expected digest counts as a mismatch, as does any difference
			// between them.
			if(StringUtils.isEmpty(localMd5) || StringUtils.isEmpty(downloadItem.getMd5()) || !localMd5.equals(downloadItem.getMd5())) {
				downloadItem.setErrorType(2);
				throw new Exception("md5 not equal, remote: " + downloadItem.getMd5() + " local: " + localMd5);
			}
		} catch (Throwable t) {
			// Rethrows the mismatch Exception, or anything else thrown above, unchecked, so the
			// callback's caller receives it although the method declares nothing.
			throw sneakyThrow(t);
		}
	}

	private void notifyDownloadComplete() {
		try {
			// Completion reports the full size as downloaded and sets state 3, the same state
			// restoreDownloadState gives a verified file.
			downloadItem.setDSize(downloadItem.getSize());
			downloadItem.setState(3);

			Message msg = Message.obtain();
			msg.obj = downloadItem;
			msg.what = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_COMPLETE;
			application.postMessage(msg);

			Logger.logDebug(false, TAG, "client update download commplete: " + downloadItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void notifyDownloadFailed(int failType) {
		try {
			// Reads the field rather than a parameter, so a null downloadItem throws here; that
			// exception is printed and swallowed.
			this.downloadItem.setState(2);

			Message msg = Message.obtain();
			msg.obj = downloadItem;
			msg.what = R.id.MSG_MOB_STATUS_CLIENT_UPDATE_DOWNLOAD_FAIL;
			// The failure kind travels in arg2, while what stays the generic fail code.
			msg.arg2 = failType;
			application.postMessage(msg);

			Logger.logDebug(false, TAG, "client update download fail: " + downloadItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the throwable passes through unchanged. The
		// RuntimeException return type lets callers write throw sneakyThrow(t) to end a method.
		throw (T) thrown;
	}

	/**
	 * An inner class, so it reads the outer application for the host address.
	 */
	private class CommitInfoService extends BaseHttpService implements MobService {

		public CommitInfoService(AMApplication application, String tag) {
			super(application, tag);
		}

		@Override
		protected String getDefaultHostUrl() {
			// The host is read from the application's address cache on each call.
			return new StringBuilder().append("http://").append(application.getAddressCache().getHost()).toString();
		}

		public void commitResourceDownloadInfo(ClientUpdateDownloadItem downloadItem) {
			int partial = 0;// 0：完整下载，1：分块下载
			File file = new File(downloadItem.getSavePath());
			if (file.exists()) {
				try {
					partial = (int) file.length();// 当前下载到的文件大小
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The file length collapses to a flag: a missing or empty file gives 0, and 5000 bytes
			// give 1.
			partial = partial > 0 ? 1 : 0;
			/**
			 * 分块不上报，强制上报
			 */
			if (!"0".equals("1") && partial != 1) {
				new CommitDownloadInfoThread(downloadItem, partial, "0").start();
			}
		}

		public void commitDownloadSuccessRecord(ClientUpdateDownloadItem downloadItem) {
			new CommitSuccessRecordThread(downloadItem).start();
		}

		private String getCommitSuccessRecordUrl() {
			return "/api.do?ac=commitClientDownloadSuccessRecord";
		}

		private class CommitSuccessRecordThread extends Thread {
			/**
			 * The id is copied when the thread is built, so later changes to the item do not
			 * affect the request.
			 */
			private String commitId;

			public CommitSuccessRecordThread(Downloadable downloadItem) {
				commitId = downloadItem.getId();
			}

			@Override
			public void run() {
				RequestWrap request = new RequestWrap();
				// The request URL is the host, then the fixed API path, then the item id as a
				// query parameter.
				request.setHost(new StringBuffer().append(getDefaultHostUrl()).append(getCommitSuccessRecordUrl())
						.append("&id=").append(commitId).toString());
				try {
					requestServiceResource(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private class CommitDownloadInfoThread extends Thread {
			private ClientUpdateDownloadItem downloadItem;
			private int partial;
			private String isRetry;

			public CommitDownloadInfoThread(ClientUpdateDownloadItem downloadItem, int partial, String isRetry) {
				this.downloadItem = downloadItem;
				this.partial = partial;
				this.isRetry = isRetry;
			}

			@Override
			public void run() {
				RequestWrap request = new RequestWrap();
				// sign is appended with "&", so the report URL must already contain a query
				// string.
				request.setHost(new StringBuffer().append(getDefaultHostUrl()).append(downloadItem.getReportUrl())
						.append("&sign=").append(downloadItem.getSign()).toString());
				Map<String, String> params = new HashMap<String, String>();
				params.put("partial", String.valueOf(partial));
				params.put("ts", downloadItem.getTs());
				params.put("isretry", isRetry);
				// partial, ts and isretry are passed through setHeaderValues rather than appended
				// to the URL.
				request.setHeaderValues(params);
				try {
					// A failed report is printed and dropped; it is not retried.
					requestServiceResource(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
