package com.dorvevo.live.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.download.AppDownloader;
import com.dorvevo.live.model.PlatformDownloadInfo;
import com.dorvevo.live.receiver.AppStateReceiver;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;

/** J22: the room's platform app, opened when installed, else downloaded through DownloadManager. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlatformAppTest {

    private static final String PACKAGE = "com.example.xingguang";
    private LiveApplication app;

    @Before
    public void setUp() {
        Stub.server();
        Screens.registerStreams();
        app = Screens.freshApp();
        // a phone with a mounted card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    private LiveDetailFrame room(String id) {
        FrameNavigator.openLiveDetail(app, id, null, false);
        return Screens.start(Screens.startedByApp());
    }

    @Test
    public void installedAppOpensTheRoom() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        Uri roomUri = Uri.parse("http://app.example/live/1001.html");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = PACKAGE;
        handler.activityInfo.name = "RoomActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, roomUri), handler);

        room("1001").findViewById(R.id.media_controller_chat_gift_layout_chat).performClick();
        Intent open = Screens.startedByApp();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(roomUri, open.getData());
    }

    @Test
    public void missingAppIsDownloadedFromTheServer() throws Exception {
        LiveDetailFrame detail = room("1001");
        detail.findViewById(R.id.media_controller_chat_gift_layout_chat).performClick();
        DownloadHintFrame hint = Screens.start(Screens.started(detail));
        assertTrue(Screens.texts(hint.getWindow().getDecorView()).contains(hint.getString(R.string.download_chat_info, "xg")));
        Screens.tap(hint.getWindow().getDecorView(), hint.getString(R.string.download_text_plant_size, "0.03"));

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager system = shadowOf(dm);
        PlatformDownloadInfo task = app.getLocationStore().getDownloadTasks().get("xg");
        ShadowDownloadManager.ShadowRequest request = shadowOf(system.getRequest(task.getDownloadId()));
        assertEquals("http://app.example/files/apps/xingguang-3.2.apk", request.getUri().toString());

        // Android's download service: half way, then done
        byte[] apk;
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        File file = new File(request.getDestination().getPath());
        Files.write(file.toPath(), apk);
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length / 2);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        app.getContentResolver().notifyChange(AppDownloader.DOWNLOAD_URI, null);
        Stub.run(0);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification(("10" + "xg").hashCode()));

        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, task.getDownloadId()));
        Stub.run(0);
        assertNull(notifications.getNotification(("10" + "xg").hashCode()));
        assertArrayEquals(Stub.server().getData().file("apps/xingguang-3.2.apk"), Files.readAllBytes(file.toPath()));
        // the user is in the app: the installer opens at once
        Intent install = Screens.startedByApp();
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadIsRetriedOrCancelledFromItsNotification() {
        LiveDetailFrame detail = room("1002");
        detail.findViewById(R.id.media_controller_chat_gift_layout_chat).performClick();
        DownloadHintFrame hint = Screens.start(Screens.started(detail));
        hint.findViewById(R.id.ok).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        PlatformDownloadInfo task = app.getLocationStore().getDownloadTasks().get("hj");
        long first = task.getDownloadId();

        shadowOf(shadowOf(dm).getRequest(first)).setStatus(DownloadManager.STATUS_FAILED);
        app.getContentResolver().notifyChange(AppDownloader.DOWNLOAD_URI, null);
        Stub.run(0);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification(("11" + "hj").hashCode()));

        // the failure notification's retry button (Android makes a new receiver for each broadcast)
        new AppStateReceiver().onReceive(app, new Intent("com.dorvevo.live.APP_DOWNLOAD_RETRY").putExtra("download_fail_item", task));
        Stub.run(0);
        long second = app.getLocationStore().getDownloadTasks().get("hj").getDownloadId();
        assertNull(shadowOf(dm).getRequest(first));
        assertEquals("http://app.example/files/apps/huojian-1.8.apk", shadowOf(shadowOf(dm).getRequest(second)).getUri().toString());

        // the progress notification's cancel button
        new AppStateReceiver().onReceive(app, new Intent("com.dorvevo.live.APP_DOWNLOAD_CANCEL")
                .putExtra("download_cancel_item", app.getLocationStore().getDownloadTasks().get("hj")));
        Stub.run(0);
        assertNull(shadowOf(dm).getRequest(second));
        assertNull(app.getLocationStore().getDownloadTasks().get("hj"));
    }
}
