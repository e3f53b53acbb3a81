/*
 * Starts APK downloads through the system DownloadManager and tracks each one in a map keyed by
 * task id. It turns changes to the download records into task state, notifications and app
 * messages. download() checks the current system status to decide whether to install, retry, warn
 * or enqueue. startDownload() enqueues the request and stores the returned download id and the
 * file path on the task. A ContentObserver on the downloads provider re-reads every tracked task
 * on each change. A broadcast receiver for finished downloads installs the file or shows a success
 * notification. The constructor registers both listeners.
 */
package com.dorvevo.live.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.PlatformDownloadInfo;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.ApkUtils;
import com.dorvevo.live.mob.util.StorageUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.statistics.StatApi;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过系统的{@link DownloadManager}下载应用安装包，并使用{@link android.content.ContentObserver}
 * 监听下载记录的变化来更新任务状态。
 */
public class AppDownloader implements DownloadController {

	/**
	 * Root URI of this app's rows in the downloads provider; it is observed together with its
	 * descendants.
	 */
	public static final Uri DOWNLOAD_URI = Uri.parse("content://downloads/my_downloads");

	private final DownloadManager downloadManager;
	private LiveApplication app;
	private DownloadObserver observer;
	/**
	 * Tracked tasks keyed by task id. Being a ConcurrentHashMap, it can be iterated by the
	 * observer while download() or cancel() change it, without a ConcurrentModificationException.
	 */
	private Map<String, PlatformDownloadInfo> tasks;
	private String downloadDir;

	public AppDownloader(LiveApplication app) {
		this.app = app;
		this.downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		tasks = new ConcurrentHashMap<String, PlatformDownloadInfo>();
		// No Handler is passed, so onChange runs directly on the thread that delivers the change
		// instead of being posted to a looper.
		observer = new DownloadObserver(null);

		// Relative folder only; getDownloadDir() prefixes the storage root and creates the folder
		// when it is missing.
		downloadDir = app.getChannelId() + File.separator + "pla-download";

		// true means descendants are included, so a change to any single download row under
		// DOWNLOAD_URI also triggers refreshTasks().
		app.getApplicationContext().getContentResolver().registerContentObserver(DOWNLOAD_URI, true, observer);

		registerCompletionReceiver();
	}

	private void registerCompletionReceiver() {
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					// If the extra is missing the id is -1, and getStatus(-1) finds no row, so the
					// check below fails and nothing happens.
					long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					// Only successful completions are handled here; failures reach the observer's
					// updateTaskState instead.
					if (getStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
						PlatformDownloadInfo task = findTaskById(downloadId);
						if (task != null) {
							// Either installs the APK at once or leaves it to the user through a
							// success notification.
							if (ApkUtils.canAutoInstall(app)) {
								ApkUtils.install(app, task.getPath());
							} else {
								app.getPushNotifier().showAppDownloadSuccess(task);
							}
							// 取消同个id的编辑进度的通知
							app.getPushNotifier().cancelNotification(completeNotifyId(task));

							AnalyticManager.trackEvent(app, task.getPlatPackageName() + "_2", "");
							StatApi.recordEvent(app, 100002, task.getPlatPackageName());
						}
					}
				}
			}
		};
		app.registerReceiver(receiver, filter);
	}

	/**
	 * Linear scan of the tasks by system download id. Returns null for a download this instance
	 * did not start or has cancelled.
	 */
	private PlatformDownloadInfo findTaskById(long downloadId) {
		Iterator<PlatformDownloadInfo> iterator = tasks.values().iterator();
		PlatformDownloadInfo task = null;
		while (iterator.hasNext()) {
			task = iterator.next();
			if (task.getDownloadId() == downloadId)
				return task;
		}
		return null;
	}

	/**
	 * Copies current sizes from the DownloadManager onto every tracked task whenever a download
	 * row changes, and maps the system status to the task's own status.
	 */
	private class DownloadObserver extends ContentObserver {
		public DownloadObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			refreshTasks();
		}

		/**
		 * synchronized so two change callbacks arriving together do not update the same tasks at
		 * once. Each task costs one query by its download id, and a task whose row is gone is left
		 * unchanged.
		 */
		private synchronized void refreshTasks() {
			DownloadManager.Query query = new DownloadManager.Query();
			int statusColumn, totalSizeBytesColumn, bytesDownloadedSoFar;
			PlatformDownloadInfo task = null;
			for (PlatformDownloadInfo value : tasks.values()) {
				task = value;

				query.setFilterById(task.getDownloadId());

				Cursor cursor = null;
				try {
					cursor = downloadManager.query(query);

					if (cursor != null && cursor.moveToFirst()) {
						statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
						totalSizeBytesColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
						bytesDownloadedSoFar = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

						// Sizes are copied on every change so the progress notification shows
						// current bytes; the total may be -1 until the server reports it.
						long totalBytes = cursor.getLong(totalSizeBytesColumn);
						long downloadedBytes = cursor.getLong(bytesDownloadedSoFar);
						task.setFileSize(totalBytes);
						task.setBytesDL(downloadedBytes);

						updateTaskState(cursor.getInt(statusColumn), task);

					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}

		// 任务状态：1 完成，2 失败，3 下载中
		private void updateTaskState(int status, PlatformDownloadInfo task) {
			// A message is posted only when the task's status actually changes, so repeated
			// callbacks in the same state send nothing. Paused is handled like failed, and pending
			// leaves the task untouched.
			Message message = null;
			switch (status) {
			case DownloadManager.STATUS_FAILED:
			case DownloadManager.STATUS_PAUSED:
				if (task.getStatus() != 2) {
					message = Message.obtain();
					message.what = R.id.MSG_APP_ACTION_DOWNLOAD_FAIL;
					task.setStatus(2);
					app.getPushNotifier().cancelNotification(completeNotifyId(task));
					// 下载出错了，发出通知栏消息提示
					app.getPushNotifier().showAppDownloadFailed(task);
				}
				break;
			case DownloadManager.STATUS_PENDING: // 等待
				break;
			// The state message is sent only on entering running, but the notification under
			// progressNotifyId is cancelled and redrawn on each callback with the latest bytes.
			case DownloadManager.STATUS_RUNNING: // 下载
				if (task.getStatus() != 3) {
					message = Message.obtain();
					message.what = R.id.MSG_APP_ACTION_DOWNLOADING;
					task.setStatus(3);
				}
				// 下载过程中，通知栏显示下载进度
				app.getPushNotifier().cancelNotification(progressNotifyId(task));
				app.getPushNotifier().showAppDownloading(task);
				break;
			// Success only updates state here; install and notification are done by the completion
			// receiver.
			case DownloadManager.STATUS_SUCCESSFUL:
				if (task.getStatus() != 1) {
					message = Message.obtain();
					message.what = R.id.MSG_APP_ACTION_DOWNLOAD_FINISH;
					task.setStatus(1);
				}

				break;
			}

			if (message != null) {
				// Receivers of the message identify the task by its task id, not by its download
				// id.
				message.obj = task.getId();
				app.postMessage(message);
			}
		}
	}

	/**
	 * For a known id this acts on the stored task, not the passed object, and a pending download
	 * matches no case and is left alone. An unknown id always starts a new download.
	 */
	@Override
	public void download(PlatformDownloadInfo task) {
		if (tasks.containsKey(task.getId())) {
			PlatformDownloadInfo t = tasks.get(task.getId());
			switch (getStatus(t.getDownloadId())) {
			case DownloadManager.STATUS_SUCCESSFUL:
				// 先检测包是否存在，包存在时执行安装
				String path = t.getPath();
				if (fileExists(path)) {
					ApkUtils.install(app, path);
				} else {
					startDownload(t);
				}
				break;
			case DownloadManager.STATUS_FAILED:
			case DownloadManager.STATUS_PAUSED:
				// retry drops the old system record and enqueues a fresh one under a new download
				// id.
				retry(tasks.get(t.getId()));
				break;
			case DownloadManager.STATUS_RUNNING:
				CustomToast
						.makeText(app, app.getResources().getString(R.string.toast_downloading, t.getName()), Toast.LENGTH_SHORT).show();
				break;
			case -1:
				// 下载记录已不存在，重新下载
				startDownload(t);
				break;
			}
		} else {
			startDownload(task);
		}
	}

	/**
	 * Needs a storage directory, enough free space for the package size and a non-empty URL.
	 * Otherwise it only shows a failure toast and the task is not added to the map.
	 */
	private void startDownload(PlatformDownloadInfo task) {
		String dir = getDownloadDir();
		String url = task.getPackageDownloadUrl();
		if (!StringUtils.isEmpty(dir) && StorageUtils.hasEnoughSpace(task.getPkgSize()) && !StringUtils.isEmpty(url)) {
			// The file name is the hash of the task name, with no extension; for example, name
			// "ab" gives 97*31+98 = 3105, so the file is named 3105. Tasks with equal names share
			// one file.
			String tag = String.valueOf(task.getName().hashCode());
			String apkPath = dir + File.separator + tag ;

			// 下载前，先删除同路径的文件
			deleteFile(apkPath);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setDestinationUri(Uri.fromFile(new File(apkPath)));
			request.setMimeType("application/vnd.android.package-archive");
			request.allowScanningByMediaScanner();
			// The system notification is hidden; progress and results are shown through the app's
			// own push notifier.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
			
			// enqueue returns the new system id, which every later status query and findTaskById
			// use for this task.
			long downloadReqId = downloadManager.enqueue(request);
			task.setDownloadId(downloadReqId);
			task.setPath(apkPath);
			tasks.put(task.getId(), task);
			// Stores the map object itself in the data cache, so later changes to tasks are
			// visible there too.
			app.getDataCache().setDownloadTasks(tasks);
			CustomToast.makeText(app, app.getString(R.string.toast_begin_download, task.getName()), Toast.LENGTH_SHORT).show();
			AnalyticManager.trackEvent(app, "8006", "下载提示-通知栏");
			AnalyticManager.trackEvent(app, task.getPlatPackageName() + "_1", "");
			StatApi.recordEvent(app, 100001, task.getPlatPackageName());
		} else {
			CustomToast.makeText(app, app.getText(R.string.toast_app_download_fail), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removes the task from the map first so the observer stops tracking it, then removes the
	 * system record, which also stops the download and deletes its file.
	 */
	@Override
	public void cancel(PlatformDownloadInfo task) {
		tasks.remove(task.getId());
		downloadManager.remove(task.getDownloadId());
		app.getPushNotifier().cancelNotification(completeNotifyId(task));
	}

	/**
	 * startDownload assigns a new download id and path and puts the task back under the same id,
	 * replacing the old entry.
	 */
	@Override
	public void retry(final PlatformDownloadInfo task) {
		// 重试下载，先移除下载记录
		downloadManager.remove(task.getDownloadId());
		// 开始下载
		startDownload(task);
	}

	/**
	 * Derived from the task id with a two-digit prefix. For task id "5", "105".hashCode() = 48630,
	 * while progressNotifyId gives "115".hashCode() = 48661, so the prefixes keep the two ids
	 * apart.
	 */
	private int completeNotifyId(final PlatformDownloadInfo task) {
		return ("10" + task.getId()).hashCode();
	}

	private int progressNotifyId(final PlatformDownloadInfo task) {
		return ("11" + task.getId()).hashCode();
	}

	/**
	 * Returns the status column for the id, or -1 when the query finds no row; download() treats
	 * -1 as a record that no longer exists.
	 */
	@Override
	public int getStatus(long downloadId) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor cursor = null;
		int status = -1;
		try {
			cursor = downloadManager.query(query);
			if (cursor != null && cursor.moveToFirst()) {
				int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
				status = cursor.getInt(statusColumn);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;
	}


	/**
	 * Builds <storage root>/<channel id>/pla-download and creates it if missing. Returns null when
	 * no storage root is available, which makes startDownload fail. For an internal path it also
	 * calls deleteParentDirs with the channel folder under the internal files root.
	 */
	private String getDownloadDir() {
		String name = downloadDir;
		String path = StorageUtils.getExternalStorageRoot();
		if (path != null)
			path = path + File.separator + name;
		if (path != null) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();

				if (StorageUtils.isInternalPath(path))
					StorageUtils.deleteParentDirs(path,
							StorageUtils.getInternalFilesRoot() + File.separator + app.getChannelId());
			}
		}
		return path;
	}

	/**
	 * True only if a file existed and was deleted; startDownload ignores the result.
	 */
	private boolean deleteFile(String path) {
		File file = new File(path);
		if (file.exists())
			return file.delete();
		return false;
	}

	private boolean fileExists(String path) {
		return new File(path).exists();
	}

}
