/*
 * Drives the full-screen player under Robolectric against the stub server. A room is opened by id
 * through the navigator, and the activity is built from the intent that was started. The stub
 * clock then runs so the stream can load. One test checks that the stream plays, that back leaves
 * at once and that pausing logs the watch. The other moves the resume time back, so back first
 * asks the user to follow the anchor.
 */
package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.view.media.VideoBox;
import com.dorvevo.stub.StubData;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J10: the full-screen player (VideoBoxFrame). */
@RunWith(RobolectricTestRunner.class)
public class VideoBoxFrameTest {

    private LiveApplication app;

    /**
     * Each test starts the stub server and registers the stream handlers before reading the
     * application, so the player's stream URLs are answered.
     */
    @Before
    public void setUp() {
        Stub.server();
        Screens.registerStreams();
        app = (LiveApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The navigator must run first, because the activity is built from the intent it started;
     * running the stub for 1500 ms lets the room load and playback begin before the caller asserts
     * anything.
     */
    private ActivityController<VideoBoxFrame> openById(String id) {
        FrameNavigator.openVideoBoxById(app, id, "&from=test&pos=3", false);
        ActivityController<VideoBoxFrame> c = Robolectric.buildActivity(VideoBoxFrame.class, Screens.startedByApp()).setup();
        Stub.run(1500);
        return c;
    }

    @Test
    public void playsARoomByIdAndLogsTheWatchOnPause() {
        String id = StubData.str(Screens.anchor(Screens::live), "id");
        ActivityController<VideoBoxFrame> c = openById(id);
        // The VideoBox is the parent of the view with that id, so the lookup goes through
        // getParent before the cast.
        VideoBox box = (VideoBox) c.get().findViewById(R.id.video_box_layout).getParent();
        assertTrue(Screens.wasPlayed("http://app.example/files/live/" + id + ".m3u8"));
        assertTrue(box.isPlaying());
        // back while playing, before the two-minute follow prompt, leaves the player
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());

        // The watch is logged on pause, and the stub needs another 500 ms to record it; the last
        // record in the list is the newest.
        c.pause();
        Stub.run(500);
        List<Map<String, String>> logs = Stub.server().getRecords("anchorPlayLog");
        assertEquals(id, logs.get(logs.size() - 1).get("id"));
    }

    @Test
    public void asksToFollowWhenLeavingAfterTwoMinutes() throws Exception {
        Screens.launch();
        // The anchor must be live and not yet followed, so the final followed check can only pass
        // through the dialog's action.
        Map<String, Object> a = Screens.anchor(x -> Screens.live(x) && !Screens.followed(x));
        ActivityController<VideoBoxFrame> c = openById(StubData.str(a, "id"));
        // two minutes and a half of watching
        Field resumed = VideoBoxFrame.class.getDeclaredField("resumeTime");
        resumed.setAccessible(true);
        resumed.setLong(c.get(), System.currentTimeMillis() - 150000);

        c.get().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back shows the dialog without finishing; only tapping its action finishes the frame and
        // follows the anchor.
        assertFalse(c.get().isFinishing());
        Screens.tap(dialog.getWindow().getDecorView(), c.get().getString(R.string.dialog_attention_action));
        Stub.run(500);
        assertTrue(c.get().isFinishing());
        assertTrue(Screens.followed(a));
    }
}
