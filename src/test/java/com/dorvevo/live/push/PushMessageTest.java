/*
 * Checks how push messages become notifications and where tapping them leads. Each message is sent
 * as the push SDK's message broadcast, and the NotificationManager shadow is then read. An
 * anchor-online message for this device shows one notification per anchor until three are online,
 * and then a single summary replaces them. Public messages use their heading, subheading and
 * image. Tapping a notification sends its content intent and returns the activity it started.
 */
package com.dorvevo.live.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.CategoryFrame;
import com.dorvevo.live.frame.LiveDetailFrame;
import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.frame.PushActivityWebFrame;
import com.dorvevo.live.frame.SplashFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Both fields are set inside the test after Stub.server() runs, and the helpers below read
     * them.
     */
    private LiveApplication app;
    private ShadowNotificationManager notifications;

    /** The push SDK's MESSAGE broadcast, as the stand-in delivers it. */
    private void push(String json) {
        // setPackage limits delivery to this app's receivers; the JSON goes in the message extra,
        // and 500 ms of stub time lets the receiver post its notification.
        Intent intent = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, json);
        app.sendBroadcast(intent);
        Stub.run(500);
    }

    private void anchorOnline(String receiver, String anchorId) {
        // Builds a msgtype 1 message for a single receiver, with data type 100, the anchor id and
        // the current time as send date; each anchor gets its own message id, s<anchorId>.
        push("{\"code\":0,\"msgtype\":{\"type\":1,\"receivers\":[\"" + receiver + "\"]},\"data\":{\"id\":\"s" + anchorId
                + "\",\"anchorid\":\"" + anchorId + "\",\"type\":100,\"senddate\":" + System.currentTimeMillis() + "}}");
    }

    /** Taps a notification: Android sends its broadcast; returns the screen opened. */
    private Intent tap(Notification notification) throws PendingIntent.CanceledException {
        // Sending the content PendingIntent does what a tap does; after 500 ms the next started
        // activity is the screen the notification opened.
        notification.contentIntent.send();
        Stub.run(500);
        return shadowOf(app).getNextStartedActivity();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void anchorAndPublicMessagesShowNotificationsThatOpenTheirScreens() throws Exception {
        Stub.server();
        app = (LiveApplication) RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Robolectric.buildActivity(SplashFrame.class).setup();
        Stub.run(3000);
        // The activities started by the splash screen are cleared, so tap returns only what a
        // notification opens.
        shadowOf(app).clearNextStartedActivities();
        String me = app.getUserAgent();

        // A message addressed to another receiver shows nothing. The notification id is the base
        // id plus the anchor id, 1003 here.
        anchorOnline("someone-else", "1003");
        assertNull(notifications.getNotification(R.id.notify_anchor_attention + 1003));
        anchorOnline(me, "1001");
        Notification single = notifications.getNotification(R.id.notify_anchor_attention + 1001);
        assertEquals(app.getString(R.string.notify_attention_anchor_title), text(single.contentView.apply(app, null), R.id.notifyTitle));
        Intent room = tap(single);
        assertEquals(LiveDetailFrame.class.getName(), room.getComponent().getClassName());
        assertEquals("1001", room.getStringExtra("extra_live_id"));

        // With 1001, 1002 and 1004 online, the single notification for 1001 is cancelled, and one
        // summary shows the count, 3.
        anchorOnline(me, "1002");
        anchorOnline(me, "1004");
        assertNull(notifications.getNotification(R.id.notify_anchor_attention + 1001));
        Notification several = notifications.getNotification(R.id.notify_more_anchor_on_line);
        assertEquals(app.getString(R.string.notify_attention_anchor_more_content, 3), text(several.contentView.apply(app, null), R.id.notify_content));
        Intent main = tap(several);
        assertEquals(MainFrame.class.getName(), main.getComponent().getClassName());
        // The summary opens the main screen with main_current_item set to 1.
        assertEquals(1, main.getIntExtra("main_current_item", 0));

        // A msgtype 2 public message of data type 6 takes the hashCode of its id as the
        // notification id. Its heading is the title, its subheading is the big view's content, and
        // its level1 image makes the image view visible.
        push("{\"code\":0,\"msgtype\":{\"type\":2},\"data\":{\"id\":\"p-act1\",\"busid\":\"act1\",\"type\":6,\"heading\":\"夏日活动\","
                + "\"subheading\":\"关注三位主播参与抽奖\",\"image\":{\"level1\":\"http://app.example/files/img/summer.png\"}}}");
        // One more second of stub time lets the image request finish before the notification is
        // read.
        Stub.run(1000);
        Notification pub = notifications.getNotification("p-act1".hashCode());
        assertEquals("夏日活动", text(pub.contentView.apply(app, null), R.id.notifyTitle));
        View big = pub.bigContentView.apply(app, null);
        assertEquals("关注三位主播参与抽奖", text(big, R.id.notifyContent));
        assertEquals(View.VISIBLE, big.findViewById(R.id.notify_push_img).getVisibility());
        Intent page = tap(pub);
        assertEquals(PushActivityWebFrame.class.getName(), page.getComponent().getClassName());
        // Tapping opens the activity page, with busid as bus_id and the heading as title.
        assertEquals("act1", page.getStringExtra("bus_id"));
        assertEquals("夏日活动", page.getStringExtra("title"));

        // A public message of data type 2 opens CategoryFrame, with busid passed as the id extra.
        push("{\"code\":0,\"msgtype\":{\"type\":2},\"data\":{\"id\":\"p-cat\",\"busid\":\"101\",\"type\":2,\"heading\":\"MOBA\"}}");
        Intent category = tap(notifications.getNotification("p-cat".hashCode()));
        assertEquals(CategoryFrame.class.getName(), category.getComponent().getClassName());
        assertEquals("101", category.getStringExtra("id"));
    }
}
