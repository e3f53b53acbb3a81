package com.dorvevo.live.mob;

import com.dorvevo.live.mob.model.Downloadable;
import com.dorvevo.live.mob.task.BaseDownloadTask;
import com.dorvevo.live.mob.task.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the downloads of a service on its own thread, one after another. For each item:
 * prepareDownloadItem, onCommitDownloadInfo, the transfer (onDownloadProgress),
 * onDownloadSucceeded, then onDownloadResult with 0 on success, 2 when the storage is full or 1
 * on any other failure. A paused or deleted item reports no result.
 */
public abstract class BaseService {

	protected AMApplication application;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * The queued or running task of each item, by save path.
	 */
	private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	public BaseService(AMApplication application) {
		this.application = application;
	}

	public abstract void prepareDownloadItem(Downloadable item);

	public abstract void onCommitDownloadInfo(Downloadable item);

	public abstract void onDownloadProgress(Downloadable item, int size);

	/**
	 * Throws when the downloaded file is not the expected one.
	 */
	public abstract void onDownloadSucceeded(Downloadable item);

	public abstract void onDownloadResult(int resultCode, Downloadable item);

	/**
	 * Queues the download of the item.
	 */
	protected void saveDownloadItem(final Downloadable item) {
		final DownloadTask task = new DownloadTask(application, new BaseDownloadTask.Options() {
			@Override
			protected void onProgress(Downloadable downloadable, int size) {
				onDownloadProgress(downloadable, size);
			}
		});
		synchronized (tasks) {
			DownloadTask old = tasks.put(item.getSavePath(), task);
			if (old != null) {
				old.cancel();
			}
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				download(task, item);
			}
		});
	}

	/**
	 * Pauses the download of the item; the file written so far stays for a retry.
	 */
	protected void updateDownloadItem(Downloadable item) {
		stopDownload(item);
	}

	/**
	 * Stops the download of the item and deletes its file.
	 */
	protected void deleteDownloadItem(Downloadable item) {
		stopDownload(item);
		File file = new File(item.getSavePath());
		if (file.exists()) {
			file.delete();
		}
	}

	private void stopDownload(Downloadable item) {
		DownloadTask task;
		synchronized (tasks) {
			task = tasks.remove(item.getSavePath());
		}
		if (task != null) {
			task.cancel();
		}
	}

	private void download(DownloadTask task, Downloadable item) {
		if (task.isCancelled()) {
			return;
		}
		int resultCode;
		try {
			prepareDownloadItem(item);
			onCommitDownloadInfo(item);
			task.download(item);
			onDownloadSucceeded(item);
			resultCode = 0;
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = BaseDownloadTask.resultCodeOf(e);
		} finally {
			synchronized (tasks) {
				if (tasks.get(item.getSavePath()) == task) {
					tasks.remove(item.getSavePath());
				}
			}
		}
		if (!task.isCancelled()) {
			onDownloadResult(resultCode, item);
		}
	}
}
