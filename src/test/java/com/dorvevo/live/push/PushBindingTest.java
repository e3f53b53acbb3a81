/*
 * Checks push binding and tags across identity changes. The splash start sends a bind broadcast
 * carrying the API key, and the tags then equal the server's subscription set for the tourist. A
 * follow made as tourist does not show in the tags of a newly logged-in user, and it shows again
 * after logging out from the config screen.
 */
package com.dorvevo.live.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.ConfigFrame;
import com.dorvevo.live.frame.SplashFrame;
import com.dorvevo.live.model.LiveRoomItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PushBindingTest {

    /** The tags the push stand-in holds for this device. */
    private static Set<String> tags(LiveApplication app) {
        // Reads the tag set from the preferences file the push receiver keeps for this device, or
        // an empty set if none is stored.
        return app.getSharedPreferences("baidu_push_standin", 0).getStringSet("tags", new HashSet<String>());
    }

    /** What the server's subscribe list gives a user or tourist. */
    private static Set<String> subscribed(String uid) {
        Set<String> expected = new HashSet<String>();
        expected.add("all");
        expected.add("android");
        // The expected set is all, android and one anchor_<id> per anchor the server lists as
        // followed by the uid; follows 1001 and 1002 give four tags.
        for (String id : Stub.server().getFollows(uid)) expected.add("anchor_" + id);
        return expected;
    }

    @Test
    public void bindsWithApiKeyAndTagsFollowLoginAndLogout() {
        Stub.server();
        LiveApplication app = (LiveApplication) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashFrame.class).setup();
        Stub.run(3000);

        Intent bind = null;
        // Of all the recorded broadcasts, the last one whose method extra is bind is kept, and its
        // app id must equal the push_api_key string.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (PushMessageReceiver.METHOD_BIND.equals(i.getStringExtra(PushMessageReceiver.EXTRA_METHOD))) bind = i;
        }
        assertEquals(app.getString(R.string.push_api_key), bind.getStringExtra(PushMessageReceiver.EXTRA_APP_ID));
        String tourist = app.getUserAgent();
        assertEquals(subscribed(tourist), tags(app));

        // the tourist follows an anchor; the tags change with the next identity change
        LiveRoomItem anchor = new LiveRoomItem();
        anchor.setId("1007");
        app.getFollowPushHandler().followAnchor(anchor, 0);
        Stub.run(500);

        // The login name gets a nanoTime suffix, so each run logs in as a new user; that user's
        // tags must match its own follows and must not carry the tourist's anchor_1007.
        app.getAccountModule().getAccountController().login("j18-" + System.nanoTime(), "j18-open", 10, "j18", "");
        Stub.run(1500);
        String user = app.getServerUrl();
        assertEquals(subscribed(user), tags(app));
        assertFalse(tags(app).contains("anchor_1007"));

        // Logging out from the config screen returns to the tourist, whose tags must include
        // anchor_1007 again.
        ConfigFrame config = Robolectric.buildActivity(ConfigFrame.class).setup().get();
        config.findViewById(R.id.logout_button).performClick();
        Stub.run(1500);
        assertEquals(subscribed(tourist), tags(app));
        assertTrue(tags(app).contains("anchor_1007"));
    }
}
