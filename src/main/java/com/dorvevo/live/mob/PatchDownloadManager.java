/*
 * Downloads patch files and hands finished ones to PatchLoader. A request goes out as a service
 * intent from sendDownloadRequest and arrives in handleIntent. startDownload then queues it with
 * the DownloadManager base after checking that the save path is writable. The overridden hooks
 * handle progress, the MD5 check and completion, where a successful item is marked, saved to
 * LiveDao and applied. The patch store and loader are taken from the application once, in the
 * constructor.
 */
package com.dorvevo.live.mob;

import android.content.Intent;

import com.dorvevo.live.mob.model.PatchDownloadItem;
import com.dorvevo.live.mob.storage.LiveDao;
import com.dorvevo.live.mob.util.StorageUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.mob.util.crypto.DigestUtils;

import lombok.SneakyThrows;

public class PatchDownloadManager extends DownloadManager<PatchDownloadItem> {

    private static final String TAG = PatchDownloadManager.class.getSimpleName();

    private PatchLoader patchLoader;

    private LiveDao patchStore;

    public PatchDownloadManager(AMApplication application) {
        super(application);
        patchStore = application.getPatchStore();
        patchLoader = application.getPatchLoader();
    }

    @Override
    public void markStartTime(PatchDownloadItem downloadItem) {
        downloadItem.setTimestamp(System.currentTimeMillis());
    }

    public void startDownload(PatchDownloadItem downloadItem) {
        try {
            // A null item throws here but is caught below, so it only prints a stack trace.
            if (downloadItem == null) {
                throw new IllegalStateException("patchDownloadItem is invalid: "
                        + downloadItem);
            }
            // When storage cannot be written, the item is dropped without a state change.
            if(!StorageUtils.testWritable(downloadItem.getSavePath())) {
                Logger.logDebug(TAG, "storage can't write !!!");
            } else {
                downloadItem.setState(1);
                enqueueDownload(downloadItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadComplete(int resultCode, PatchDownloadItem downloadItem) {
        // a result code of 0 means the download succeeded
        if (resultCode == 0) {
            // State 3 is saved before applyPatch, which runs its own MD5 check and then stores
            // state 4 or deletes the record.
            downloadItem.setState(3);
            try {
                patchStore.updatePatch(downloadItem);
                patchLoader.applyPatch(downloadItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadDone(PatchDownloadItem downloadItem) {
       
    }

    @Override
    public void updateProgress(PatchDownloadItem downloadItem, int progress) {
        // Divides by 1024, e.g. a progress of 5120 stores 5.0.
        downloadItem.setDSize(progress / 1024.0);
    }

    @Override
    @SneakyThrows
    public void verifyMd5(PatchDownloadItem downloadItem) {
        String fileMd5 = DigestUtils.fileMd5(downloadItem.getSavePath());
        downloadItem.setLocalMd5(fileMd5);
        Logger.logDebug(false, TAG, "localMd5: " + fileMd5 + " remoteMd5: "
                + downloadItem.getMd5());
        // The comparison runs only when both hashes are non-empty; if either is missing, the file
        // passes.
        if (!StringUtils.isEmpty(fileMd5)
                && !StringUtils.isEmpty(downloadItem.getMd5())) {
            if (!fileMd5.equals(downloadItem.getMd5())) {

                // On mismatch the error type is set to 2 and the file is deleted before throwing,
                // so no bad file is left for applyPatch.
                downloadItem.setErrorType(2);
                StorageUtils.deleteIfWritable(downloadItem.getSavePath());
                throw new Exception("md5 not equal, remote: "
                        + downloadItem.getMd5() + " local: " + fileMd5);
            }
        }
    }

    @Override
    public void handleIntent(Intent intent, int startId) {
        Logger.logDebug(false, TAG, "action: " + intent.getAction()
                + " Starting intent:" + intent.getExtras());
        // Intents with any other action are ignored.
        if ("com.dorvevo.live.mob.SERVICE_PATCH_DOWNLOAD_REQUEST"
                .equals(intent.getAction())) {
            PatchDownloadItem patchItem = (PatchDownloadItem) intent
                    .getSerializableExtra("patch_download_info");
            // Unlike startDownload, this exception is not caught and leaves handleIntent.
            if (patchItem == null) {
                throw new IllegalStateException(
                        "clientUpdateInfo is invalid: " + patchItem);
            }
            startDownload(patchItem);
        }
    }

    @Override
    public void onInit() {

    }

    public void sendDownloadRequest(PatchDownloadItem patch_info) {
        Intent intent = new Intent("com.dorvevo.live.mob.SERVICE_PATCH_DOWNLOAD_REQUEST");
        // Setting the package keeps the intent to a service inside this app.
        intent.setPackage(application.getPackageName());
        intent.putExtra("patch_download_info", patch_info);
        application.startService(intent);
    }
}
