/*
 * Checks the patch flow from the splash start to the apatch directory. Starting the splash screen
 * requests a download by starting a service. The test builds that service from the recorded
 * intent, and the patch is then fetched, checked against the served md5 and copied under the files
 * directory as <name>_<version>.apatch. Two tests store an already-downloaded patch first and
 * check what the next splash start does, depending on whether its bytes match.
 */
package com.dorvevo.live.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.SplashFrame;
import com.dorvevo.live.mob.model.PatchDownloadItem;
import com.dorvevo.live.mob.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PatchTest {

    @Test
    public void patchFromTheListIsDownloadedAndHandedToThePatchLoader() {
        Stub.server();
        LiveApplication app = (LiveApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashFrame.class).setup();
        Stub.run(2000);
        // Robolectric only records the started service intent, so the test builds the service from
        // it and runs one start command, as Android would.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.dorvevo.live.mob.SERVICE_PATCH_DOWNLOAD_REQUEST", request.getAction());

        // Android starts the service the intent names
        Robolectric.buildService(PatchDownloadService.class, request).create().startCommand(0, 1);
        Stub.run(1000);
        List<PatchDownloadItem> patches = app.getPatchStore().listPatches();
        // After the download the store lists one patch in state 4, and its save-path file has been
        // removed. The copy in apatch, named from the name and version, has the byte length of the
        // served file.
        assertEquals(1, patches.size());
        assertEquals(4, patches.get(0).getState());
        assertFalse(new File(patches.get(0).getSavePath()).exists());
        File kept = new File(new File(app.getFilesDir(), "apatch"), "fix-player_1.apatch");
        assertEquals(Stub.server().getData().file("patch/fix-player.apatch").length, kept.length());
    }

    @Test
    public void downloadedPatchWithAnotherChecksumIsNotKept() {
        Stub.server();
        LiveApplication app = (LiveApplication) RuntimeEnvironment.getApplication();
        // The served md5 is replaced, so the downloaded bytes no longer agree with it. The old
        // value is put back in finally so the served list is restored even when an assertion
        // fails.
        Map<String, Object> served = Stub.server().getData().patches.get(0);
        Object md5 = served.put("md5", "00000000000000000000000000000000");
        try {
            Robolectric.buildActivity(SplashFrame.class).setup();
            Stub.run(2000);
            Intent request = shadowOf(app).getNextStartedService();
            Robolectric.buildService(PatchDownloadService.class, request).create().startCommand(0, 1);
            Stub.run(1000);
            assertFalse(new File(app.getPatchStore().listPatches().get(0).getSavePath()).exists());
        } finally {
            served.put("md5", md5);
        }
    }

    @Test
    public void downloadedPatchNotAppliedYetIsAppliedOnTheNextStart() throws Exception {
        LiveApplication app = (LiveApplication) RuntimeEnvironment.getApplication();
        storeDownloadedPatch(app, true);

        Robolectric.buildActivity(SplashFrame.class).setup();
        Stub.run(2000);
        assertEquals(4, app.getPatchStore().listPatches().get(0).getState());
        assertTrue(new File(new File(app.getFilesDir(), "apatch"), "fix-player_1.apatch").exists());
    }

    @Test
    public void downloadedPatchWithAnotherChecksumIsDeletedOnTheNextStart() throws Exception {
        LiveApplication app = (LiveApplication) RuntimeEnvironment.getApplication();
        PatchDownloadItem item = storeDownloadedPatch(app, false);

        Robolectric.buildActivity(SplashFrame.class).setup();
        Stub.run(2000);
        assertTrue(app.getPatchStore().listPatches().isEmpty());
        assertFalse(new File(item.getSavePath()).exists());
    }

    /** Stores the served patch as downloaded (state 3), with its own bytes or with wrong ones. */
    private static PatchDownloadItem storeDownloadedPatch(LiveApplication app, boolean servedBytes) throws Exception {
        // Stub.server() runs first so the served patch data is available. The save path lies in
        // the directory StorageUtils gives for patches, and the bytes written are either the
        // served file or 16 other bytes.
        Stub.server();
        Map<String, Object> served = Stub.server().getData().patches.get(0);
        PatchDownloadItem item = new PatchDownloadItem();
        item.setItemId((String) served.get("id"));
        item.setName((String) served.get("name"));
        item.setVersion(1);
        item.setMd5((String) served.get("md5"));
        item.setDownloadUrl("http://app.example/files/" + served.get("path"));
        item.setSavePath(StorageUtils.getPatchDir(app) + File.separator + "fix-player_1.apatch");
        item.setState(3);
        // The file is written before insertPatch, so the stored item already points at a file with
        // content.
        FileOutputStream out = new FileOutputStream(item.getSavePath());
        out.write(servedBytes ? Stub.server().getData().file((String) served.get("path")) : new byte[16]);
        out.close();
        app.getPatchStore().insertPatch(item);
        return item;
    }
}
