/*
 * Shows a download's progress in an ongoing notification by watching the size of a file on disk,
 * not by receiving bytes itself. The constructor builds a custom progress view and starts a
 * ProgressThread. Once a second that thread reads the file length in KB into downloadedKb and
 * posts message 1 to ProgressHandler, which redraws the bar and re-posts the notification on the
 * thread that created the handler. When the size reaches totalSize, or the thread is interrupted
 * or fails, message 2 cancels the notification. downloadedKb, downloadThread and progressHandler
 * are shared between the polling thread and the handler.
 */
package com.dorvevo.live.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.util.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadNotification {
    private int downloadedKb;
    /**
     * Compared directly with a KB count, so it is expected in KB.
     */
    private int totalSize;
    private ProgressThread downloadThread;
    private String filePath;
    private File file;
    private ProgressHandler progressHandler;

    private Notification notification;
    private NotificationManager notificationManager;
    private int notificationId;

    private LiveApplication application = (LiveApplication) LiveApplication.getInstance();

    public DownloadNotification(Notification notification, String filePath, int totalSize,
                                NotificationManager notificationManager, int notificationId, Context context, String desc) {
        this.notification = notification;
        this.filePath = filePath;
        this.totalSize = totalSize;
        this.notificationManager = notificationManager;
        this.notificationId = notificationId;
        // With an empty path or a non-positive size the constructor stops here: no content view,
        // no ongoing flag and no polling thread, so downloadThread stays null.
        if (StringUtils.isEmpty(filePath) || totalSize <= 0) {
            return;
        }
        file = new File(filePath);
        // Seeds progress from any partial file already on disk, so the first bar shown reflects
        // it.
        downloadedKb = file.exists() ? (int) (file.length() / 1024) : 0;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_downloading_progress);
        remoteViews.setTextViewText(R.id.notification_title, desc);
        remoteViews.setProgressBar(R.id.notification_progress, 100, computeProgress(), false);
        this.notification.contentView = remoteViews;
        this.notification.flags |= Notification.FLAG_ONGOING_EVENT;
        startDownload();
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Interrupting makes the poller exit and send message 2, which cancels the stored
     * notificationId as well as the id passed in here.
     */
    public void cancelNotification(int notificationId) {
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
        notificationManager.cancel(notificationId);
    }

    // Polls the file size once a second until it reaches the expected size
    private class ProgressThread extends Thread {
        @Override
        public void run() {
            // Checks the field, which startDownload sets to this thread just before starting it.
            while (!downloadThread.isInterrupted()) {
                try {
                    downloadedKb = file.exists() ? (int) (file.length() / 1024) : 0;
                    if (downloadedKb < totalSize) {
                        progressHandler.sendEmptyMessage(1);
                        // An interrupt during the sleep throws InterruptedException, which the
                        // catch turns into a break, so cancellation ends the loop at once.
                        Thread.sleep(1 * 1000);
                    } else {
                        break;
                    }
                } catch (Exception ex) {
                    break;
                }
            }
            progressHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Any previous poller is interrupted before it is replaced. The handler is created only once,
     * on the calling thread, so that thread needs a Looper.
     */
    public void startDownload() {
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
        downloadThread = new ProgressThread();
        if (progressHandler == null) {
            progressHandler = new ProgressHandler(this);
        }
        downloadThread.start();
    }

    private int computeProgress() {
        // Percent from KB: 512 KB of 2048 gives 51200 / 2048 = 25. A zero totalSize divides by 1
        // instead of throwing.
        return downloadedKb * 100 / (totalSize == 0 ? 1 : totalSize);
    }

    private static class ProgressHandler extends Handler {
        private final WeakReference<DownloadNotification> ownerRef;

        public ProgressHandler(DownloadNotification owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadNotification owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            Notification notification = owner.getNotification();

            switch (msg.what) {
                case 1:
                    // Skips stale updates that arrive after the current poller was interrupted or
                    // has ended.
                    if (notification != null && !owner.downloadThread.isInterrupted()
                            && owner.downloadThread.isAlive()) {
                        notification.contentView.setProgressBar(R.id.notification_progress, 100, owner
                                .computeProgress(), false);
                        owner.notificationManager.notify(owner.notificationId, notification);
                    }
                    break;
                case 2:
                    owner.notificationManager.cancel(owner.notificationId);
                    break;
            }
        }
    }
}
