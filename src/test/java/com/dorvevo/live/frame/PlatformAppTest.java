/*
 * Drives a live room's chat button on a platform that has its own app, with Robolectric standing
 * in for the package manager, DownloadManager and notifications. setUp starts the stub server and
 * stream playback, mounts external storage with free space, and picks the first anchor that is
 * live, whose platform has an app, and whose videotype is not 1. If the app's package is installed
 * and resolves the room's page, the tap starts a VIEW intent. Otherwise a hint screen offers a
 * download, and the tests play the system download service by setting request state and firing its
 * change or completion signals. The download task kept in the app's data cache under the platform
 * code links each step to its DownloadManager request id.
 */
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
import com.dorvevo.stub.StubData;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;

/** J22: the room's platform app, opened when installed, else downloaded through DownloadManager. */
@RunWith(RobolectricTestRunner.class)
public class PlatformAppTest {

    private LiveApplication app;
    /** A live room played in the app, on a platform that has an app. */
    private Map<String, Object> room;
    /**
     * Code of the room's platform. The app's download tasks are keyed by it, and it is part of the
     * download notification ids.
     */
    private String platform;

    @Before
    public void setUp() {
        // Screens.data() and the anchor lookup below read their data through this same stub
        // server.
        Stub.server();
        // Registered before any room opens, so the room's MediaPlayer gets media info and the
        // played list starts empty.
        Screens.registerStreams();
        app = (LiveApplication) RuntimeEnvironment.getApplication();
        // a phone with a mounted card
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the card's directory 100000 total, free and available blocks, so a free-space
        // check on it would find room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Throws an AssertionError if the stub data has no such anchor. A missing videotype counts
        // as 0, so it passes the check.
        room = Screens.anchor(x -> Screens.live(x) && Screens.platformApp(x) != null && StubData.num(x, "videotype", 0) != 1);
        // The platform's code as platformOf(room) gives it, for example the key of the download
        // task below.
        platform = StubData.str(Screens.data().platformOf(room), "code");
    }

    /**
     * FrameNavigator opens the room from the application context, so its intent is read from the
     * application's started activities and then built as an activity.
     */
    private LiveDetailFrame openRoom() {
        FrameNavigator.openLiveDetail(app, StubData.str(room, "id"), null, false);
        return Screens.start(Screens.startedByApp());
    }

    @Test
    public void installedAppOpensTheRoom() {
        // Both pieces are set up here: the package is known to the package manager, and an
        // activity of it resolves a VIEW of the room's page. The expected intent below uses the
        // same URI.
        PackageInfo info = new PackageInfo();
        info.packageName = StubData.str(Screens.platformApp(room), "packagename");
        shadowOf(app.getPackageManager()).installPackage(info);
        Uri roomUri = Uri.parse("http://app.example/live/" + StubData.str(room, "id") + ".html");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = info.packageName;
        handler.activityInfo.name = "RoomActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, roomUri), handler);

        // The chat button of the media controller is the control that asks for the platform app.
        openRoom().findViewById(R.id.media_controller_chat_gift_layout_chat).performClick();
        // The VIEW intent is looked for among the starts of the application context, not of the
        // room screen.
        Intent open = Screens.startedByApp();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(roomUri, open.getData());
    }

    @Test
    public void missingAppIsDownloadedFromTheServer() throws Exception {
        // With no package installed, the same tap starts a DownloadHintFrame from the room screen.
        LiveDetailFrame detail = openRoom();
        detail.findViewById(R.id.media_controller_chat_gift_layout_chat).performClick();
        DownloadHintFrame hint = Screens.start(Screens.started(detail));
        // The hint shows the download_chat_info string formatted with the platform code.
        assertTrue(Screens.texts(hint.getWindow().getDecorView()).contains(hint.getString(R.string.download_chat_info, platform)));
        hint.findViewById(R.id.ok).performClick();
        // Tapping ok asks for the download. Stub.run(0) follows so it is enqueued before the task
        // is looked up.
        Stub.run(0);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager system = shadowOf(dm);
        // The task is stored in the data cache under the platform code. Its download id is the
        // DownloadManager request id.
        PlatformDownloadInfo task = app.getDataCache().getDownloadTasks().get(platform);
        ShadowDownloadManager.ShadowRequest request = shadowOf(system.getRequest(task.getDownloadId()));
        String path = StubData.str(Screens.platformApp(room), "path");
        // The URL is the server's files root plus the app's path from the stub data.
        assertEquals("http://app.example/files/" + path, request.getUri().toString());

        // Android's download service: half way, then done
        byte[] apk;
        // Fetches the real bytes from the stub server at the request's URL and writes them to the
        // destination the app chose, as the system service would.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        File file = new File(request.getDestination().getPath());
        Files.write(file.toPath(), apk);
        // Half the bytes are reported as running, then content observers of
        // AppDownloader.DOWNLOAD_URI are told of the change.
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length / 2);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        app.getContentResolver().notifyChange(AppDownloader.DOWNLOAD_URI, null);
        Stub.run(0);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The progress notification's id is the hash of "10" followed by the platform code. A
        // failure uses "11" instead, as the last test shows.
        assertNotNull(notifications.getNotification(("10" + platform).hashCode()));

        // The download is finished: its status becomes successful and the system's completion
        // broadcast is sent with the request id.
        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, task.getDownloadId()));
        Stub.run(0);
        // Completion removes the progress notification, and the file on disk holds exactly the
        // server's bytes.
        assertNull(notifications.getNotification(("10" + platform).hashCode()));
        assertArrayEquals(Screens.data().file(path), Files.readAllBytes(file.toPath()));
        // the user is in the app: the installer opens at once
        Intent install = Screens.startedByApp();
        // The installer intent carries the file URI and the APK MIME type.
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadRemovedFromTheSystemStartsAgain() {
        LiveDetailFrame detail = openRoom();
        detail.findViewById(R.id.media_controller_chat_gift_layout_chat).performClick();
        Screens.start(Screens.started(detail)).findViewById(R.id.ok).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Id of the first request, which is then removed from DownloadManager behind the app's
        // back.
        long first = app.getDataCache().getDownloadTasks().get(platform).getDownloadId();
        // the user deletes it in the system's download list, then asks for the app again
        dm.remove(first);
        // After the removal, a second tap and ok must leave the task naming a request that
        // DownloadManager still holds.
        detail.findViewById(R.id.media_controller_chat_gift_layout_chat).performClick();
        Screens.start(Screens.started(detail)).findViewById(R.id.ok).performClick();
        long second = app.getDataCache().getDownloadTasks().get(platform).getDownloadId();
        assertNotNull(shadowOf(dm).getRequest(second));
    }

    @Test
    public void failedDownloadIsRetriedOrCancelledFromItsNotification() {
        LiveDetailFrame detail = openRoom();
        detail.findViewById(R.id.media_controller_chat_gift_layout_chat).performClick();
        DownloadHintFrame hint = Screens.start(Screens.started(detail));
        hint.findViewById(R.id.ok).performClick();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        PlatformDownloadInfo task = app.getDataCache().getDownloadTasks().get(platform);
        long first = task.getDownloadId();

        // The first request is failed, and the change observer is told, as the system would on a
        // failed download.
        shadowOf(shadowOf(dm).getRequest(first)).setStatus(DownloadManager.STATUS_FAILED);
        app.getContentResolver().notifyChange(AppDownloader.DOWNLOAD_URI, null);
        Stub.run(0);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A failure shows the notification keyed by "11" plus the platform code.
        assertNotNull(notifications.getNotification(("11" + platform).hashCode()));

        // the failure notification's retry button
        notifications.getNotification(("11" + platform).hashCode()).contentView.apply(app, null).findViewById(R.id.download_retry).performClick();
        // Retry removes the failed request and enqueues a new one at the same URL. The cached task
        // now holds the new id.
        Stub.run(0);
        long second = app.getDataCache().getDownloadTasks().get(platform).getDownloadId();
        assertNull(shadowOf(dm).getRequest(first));
        assertEquals("http://app.example/files/" + StubData.str(Screens.platformApp(room), "path"),
                shadowOf(shadowOf(dm).getRequest(second)).getUri().toString());

        // the progress notification's cancel button
        shadowOf(shadowOf(dm).getRequest(second)).setStatus(DownloadManager.STATUS_RUNNING);
        // Marking the new request as running brings up the progress notification keyed by "10",
        // whose layout holds the cancel button.
        app.getContentResolver().notifyChange(AppDownloader.DOWNLOAD_URI, null);
        Stub.run(0);
        // contentView.apply inflates the notification's RemoteViews, so its buttons can be clicked
        // like ordinary views.
        notifications.getNotification(("10" + platform).hashCode()).contentView.apply(app, null).findViewById(R.id.download_cancel).performClick();
        Stub.run(0);
        // Cancel removes the request from DownloadManager and drops the platform's task from the
        // cache.
        assertNull(shadowOf(dm).getRequest(second));
        assertNull(app.getDataCache().getDownloadTasks().get(platform));
    }
}
