/*
 * Wraps a hot-fix PatchManager initialized with the app version, adding downloaded patch files to
 * it and loading stored patches. applyPatch runs after a download completes and hashes the file
 * again. On a match it adds the file and saves state 4; on a mismatch it deletes the record;
 * either way it removes the downloaded file. loadTestPatch adds a fixed file from external storage
 * and reports the outcome with a toast.
 */
package com.dorvevo.live.mob;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.alipay.euler.andfix.patch.PatchManager;
import com.dorvevo.live.mob.model.PatchDownloadItem;
import com.dorvevo.live.mob.storage.LiveDao;
import com.dorvevo.live.mob.util.StorageUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.mob.util.crypto.DigestUtils;

import java.io.File;
import java.io.IOException;

public class PatchLoader<A extends AMApplication> {

    private LiveDao patchStore;

    private PatchManager patchManager;

    private A application;

    public PatchLoader(A application) {
        this.application = application;
        patchManager = new PatchManager(application);
        // init runs before any addPatch or loadPatch call, and the patch store is fetched only
        // afterwards.
        patchManager.init(application.getDeviceInfo().getVersion());
        patchStore = application.getPatchStore();
    }

    /**
     * Synchronized, so completions on different threads apply one at a time.
     */
    public synchronized void applyPatch(PatchDownloadItem patchItem) {
        try {
            String fileMd5 = DigestUtils.fileMd5(patchItem.getSavePath());
            // If either hash is empty, nothing is done and the file stays on disk.
            if (!StringUtils.isEmpty(fileMd5)
                    && !StringUtils.isEmpty(patchItem.getMd5())) {
                if (fileMd5.equals(patchItem.getMd5())) {
                    patchManager.addPatch(patchItem.getSavePath());
                    patchItem.setState(4);
                    patchStore.updatePatch(patchItem);
                    // The downloaded file is removed once the manager has added it.
                    StorageUtils.deleteIfWritable(patchItem.getSavePath());
                } else {
                    // A mismatched hash removes both the stored record and the file.
                    patchStore.deletePatch(patchItem);
                    StorageUtils.deleteIfWritable(patchItem.getSavePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadTestPatch(Context context) {
        // The path is <external storage>/live_patch/test.apatch.
        String patchPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "live_patch"
                + File.separator + "test.apatch";
        if (new File(patchPath).exists()) {
            try {
                patchManager.addPatch(patchPath);
                Toast.makeText(context, "patch has loaded !!!",
                        Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "patch doesn't exist !!!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void loadPatches() {
        // Loads the patches the manager already holds.
        patchManager.loadPatch();
    }
}
