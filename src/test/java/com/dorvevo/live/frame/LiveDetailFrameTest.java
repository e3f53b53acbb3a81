/*
 * Robolectric tests for the room screen: each test picks an anchor from the stub data with a
 * predicate, opens its room through FrameNavigator.openLiveDetail from the application context,
 * and builds the screen from the intent the app started. The first test checks the shown texts
 * against the data, the stream URL handed to the player, the links to more videos and to the
 * platform, and the two-step back from full screen. The other two check follow, share and report,
 * and the error view for an id missing from the data. setUp registers the streams before any room
 * opens, so wasPlayed can see what the player was given.
 */
package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.account.ui.ShareView;
import com.dorvevo.live.view.detail.LiveDetailView;
import com.dorvevo.live.view.media.VideoBox;
import com.dorvevo.stub.StubData;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J8: the room screen an anchor item opens (FrameNavigator.openLiveDetail). */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailFrameTest {

    /**
     * The screen is started from the application context, so its intent is read with
     * Screens.startedByApp.
     */
    private LiveApplication app;

    @Before
    public void setUp() {
        Stub.server();
        Screens.registerStreams();
        app = (LiveApplication) RuntimeEnvironment.getApplication();
    }

    private LiveDetailFrame open(String id) {
        FrameNavigator.openLiveDetail(app, id, "&from=test&pos=0", false);
        return Screens.start(Screens.startedByApp());
    }

    @Test
    public void showsTheRoomAndPlaysItsStream() {
        // a live game room (column 2) with videos, played in the app's player
        Map<String, Object> a = Screens.anchor(x -> Screens.live(x) && Screens.data().columnOf(x) == 2
                && Screens.videos(x).size() > 0 && StubData.num(x, "videotype", 0) != 1);
        String id = StubData.str(a, "id");
        LiveDetailFrame frame = open(id);
        LiveDetailView detail = (LiveDetailView) frame.findViewById(R.id.live_detail_frame_view);
        // Collected once and printed in each failure message, so a miss shows what the screen
        // held.
        List<String> texts = Screens.texts(detail);

        assertTrue(texts.toString(), texts.contains(StubData.str(a, "name")));
        assertTrue(texts.toString(), texts.contains(StubData.str(a, "online")));
        // The category and the tag are shown by name, looked up from the anchor's ids in the data.
        assertTrue(texts.toString(), texts.contains(StubData.str(Screens.data().category(StubData.str(a, "category")), "name")));
        String tag = StubData.strings(a, "tags").get(0);
        assertTrue(texts.toString(), texts.contains(StubData.str(Screens.data().tag(tag), "tag")));
        Map<String, Object> video = Screens.videos(a).get(0);
        assertTrue(texts.toString(), texts.contains(StubData.str(video, "title")));
        assertTrue(texts.toString(), texts.contains(StubData.str(video, "times")));
        List<String> random = Screens.texts(frame.findViewById(R.id.anchor_random_view_list));
        assertFalse(random.isEmpty());
        // The random list must have entries, and none of them may be this room's own anchor.
        assertFalse(random.contains(StubData.str(a, "name")));

        VideoBox box = detail.getVideoBox();
        // The player is given a stream URL built from the room id.
        assertTrue(Screens.wasPlayed("http://app.example/files/live/" + id + ".m3u8"));
        assertTrue(box.isPlaying());

        Screens.tap(detail, frame.getString(R.string.related_video_more));
        Intent more = Screens.started(frame);
        assertEquals(RelatedVideoFrame.class.getName(), more.getComponent().getClassName());
        assertEquals(id, more.getStringExtra("id"));

        // the source line opens the room's platform list
        detail.findViewById(R.id.live_detail_view_source).performClick();
        Activity platform = Screens.start(Screens.started(frame));
        // The platform screen's title is the name of the platform this anchor belongs to.
        assertEquals(StubData.str(Screens.data().platformOf(a), "name"),
                ((CollapsingToolbarLayout) platform.findViewById(R.id.collapsing_toolbar_layout)).getTitle());

        // back while playing: the full-screen player leaves full screen first, then back leaves the room
        View boxLayout = detail.findViewById(R.id.live_detail_view_stub_videobox_layout);
        frame.findViewById(R.id.media_controller_progress_layout_fullscreen).performClick();
        // Full screen is seen as the video box's layout height becoming MATCH_PARENT.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, boxLayout.getLayoutParams().height);
        frame.onBackPressed();
        assertNotEquals(ViewGroup.LayoutParams.MATCH_PARENT, boxLayout.getLayoutParams().height);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, frame.getRequestedOrientation());
        assertFalse(frame.isFinishing());
        // The first back leaves full screen and returns to portrait, but keeps the room open and
        // the stream playing; only the second back finishes the screen.
        assertTrue(box.isPlaying());
        frame.onBackPressed();
        assertTrue(frame.isFinishing());
    }

    @Test
    public void followShareAndReport() {
        Screens.launch();
        // Picks an anchor that is not yet followed, so the unselected follow text is on screen to
        // tap.
        String id = StubData.str(Screens.anchor(x -> Screens.live(x) && StubData.num(x, "videotype", 0) != 1 && !Screens.followed(x)), "id");
        LiveDetailFrame frame = open(id);
        Screens.tap(frame.findViewById(R.id.live_detail_frame_view), frame.getString(R.string.live_detail_view_attention_unselected));
        Stub.run(1000);
        // The follow reaches the stub server, and the button switches to the selected text.
        assertTrue(Screens.followed(Screens.data().anchor(id)));
        assertEquals(frame.getString(R.string.live_detail_view_attention_selected),
                ((Button) frame.findViewById(R.id.live_detail_view_attention)).getText().toString());

        shadowOf(frame).clickMenuItem(R.id.action_share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareView);

        frame.findViewById(R.id.media_controller_report).performClick();
        Intent report = Screens.started(frame);
        assertEquals(ReportFrame.class.getName(), report.getComponent().getClassName());
        // The report screen gets the room id as extra_live_id.
        assertEquals(id, report.getStringExtra("extra_live_id"));
    }

    @Test
    public void unknownRoomShowsTheErrorView() {
        // Checks that the id really is absent from the data, so the screen must show its error
        // case.
        assertNull(Screens.data().anchor("999999"));
        LiveDetailFrame frame = open("999999");
        LiveDetailView detail = (LiveDetailView) frame.findViewById(R.id.live_detail_frame_view);
        assertTrue(Screens.texts(detail).contains(frame.getString(R.string.mui__load_error_retry)));
        assertFalse(frame.findViewById(R.id.live_detail_view_scroll).isShown());
        // An unknown room gets no video box at all.
        assertNull(detail.getVideoBox());
    }
}
