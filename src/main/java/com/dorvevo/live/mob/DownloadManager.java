package com.dorvevo.live.mob;

import android.content.Intent;

import com.dorvevo.live.mob.model.Downloadable;
import com.dorvevo.live.mob.task.BaseDownloadTask;
import com.dorvevo.live.mob.task.DownloadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads queued items one after another on its own thread. For each item: markStartTime, the
 * transfer (updateProgress), verifyMd5, then onDownloadComplete with 0 on success, 2 when the
 * storage is full or 1 on any other failure, and finally onDownloadDone.
 */
public abstract class DownloadManager<T extends Downloadable> {

    protected AMApplication application;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DownloadManager(AMApplication application) {
        this.application = application;
    }

    public abstract void markStartTime(T downloadItem);

    public abstract void updateProgress(T downloadItem, int progress);

    /**
     * Throws when the downloaded file is not the expected one.
     */
    public abstract void verifyMd5(T downloadItem);

    public abstract void onDownloadComplete(int resultCode, T downloadItem);

    public abstract void onDownloadDone(T downloadItem);

    public abstract void handleIntent(Intent intent, int startId);

    public abstract void onInit();

    protected void enqueueDownload(final T downloadItem) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(downloadItem);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void download(T downloadItem) {
        int resultCode;
        try {
            markStartTime(downloadItem);
            DownloadTask task = new DownloadTask(application, new BaseDownloadTask.Options() {
                @Override
                protected void onProgress(Downloadable downloadable, int size) {
                    updateProgress((T) downloadable, size);
                }
            });
            task.download(downloadItem);
            verifyMd5(downloadItem);
            resultCode = 0;
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = BaseDownloadTask.resultCodeOf(e);
        }
        try {
            onDownloadComplete(resultCode, downloadItem);
        } finally {
            onDownloadDone(downloadItem);
        }
    }
}
