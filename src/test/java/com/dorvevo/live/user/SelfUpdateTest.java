/*
 * Follows the self-update path from the splash screen: the update prompt shows version 2.1.0,
 * confirming it starts the download service, and after the download the server has one more
 * downloadReport and one more downloadSuccess record and a notification offers the package. A
 * second prompt then starts the install. Record counts are taken first, so the checks hold
 * whatever earlier tests left on the server.
 */
package com.dorvevo.live.user;

import static com.dorvevo.live.user.Screens.app;
import static com.dorvevo.live.user.Screens.openStarted;
import static com.dorvevo.live.user.Screens.tap;
import static com.dorvevo.live.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.ClientUpdateFrame;
import com.dorvevo.live.frame.SplashFrame;
import com.dorvevo.live.mob.ClientUpdateDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /**
     * MIME type of an Android package, expected on the notification's intent and on the install
     * intent.
     */
    private static final String APK = "application/vnd.android.package-archive";

    @Before
    public void setUp() {
        Stub.server();
    }

    @Test
    public void theUpdateIsDownloadedFromTheServerAndInstallIsAsked() {
        int reports = Stub.server().getRecords("downloadReport").size();
        int successes = Stub.server().getRecords("downloadSuccess").size();
        // The splash screen is built without an intent; the wait that follows lets the update
        // check finish before openStarted looks for the prompt.
        Robolectric.buildActivity(SplashFrame.class).setup();
        Stub.run(3000);
        ClientUpdateFrame update = openStarted(ClientUpdateFrame.class);
        assertEquals(update.getString(R.string.client_update_dialog_version_prefix, "2.1.0"), text(update, R.id.version));

        tap(update, R.id.ok);
        Intent download;
        // Started services are drained until the download request action appears; if none was
        // started, getNextStartedService returns null and getAction throws.
        do {
            download = shadowOf(app()).getNextStartedService();
        } while (!"com.dorvevo.live.mob.SERVICE_CLIENT_UPDATE_DOWNLOAD_REQUEST".equals(download.getAction()));
        // Robolectric does not run started services by itself, so the service is built with that
        // intent and given one start command with start id 1.
        Robolectric.buildService(ClientUpdateDownloadService.class, download).create().startCommand(0, 1);
        Stub.run(2000);
        List<Map<String, String>> sent = Stub.server().getRecords("downloadReport");
        assertEquals(reports + 1, sent.size());
        // The added report carries the update's id, u210.
        assertEquals("u210", sent.get(reports).get("id"));
        assertEquals(successes + 1, Stub.server().getRecords("downloadSuccess").size());

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id notify_client_update_info, and its content
        // intent must carry the package type.
        Notification done = shadowOf(notifications).getNotification(R.id.notify_client_update_info);
        assertNotNull(done);
        assertEquals(APK, shadowOf(done.contentIntent).getSavedIntent().getType());

        // After the download a second ClientUpdateFrame must have been started; confirming it
        // starts an activity instead of the service.
        ClientUpdateFrame again = openStarted(ClientUpdateFrame.class);
        tap(again, R.id.ok);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        // The install intent must point at the path where the update manager saved the download.
        assertTrue(install.getData().getPath().equals(app().getUpdateManager().getDownloadItem().getSavePath()));
    }
}
