/*
 * Two Robolectric tests for opening a room as its platform's web page. The first goes from a
 * resting room's detail button to the web screen, then checks the loaded page, the bottom bar and
 * the follow and report menu items. The second feeds one hand-built RoomInfo to
 * AccessChecker.openLiveDetail with different source and play-mode values and checks which screen,
 * if any, is started.
 */
package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.stub.StubData;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J9: a room shown as the platform's web page (LiveWebDetailFrame). */
@RunWith(RobolectricTestRunner.class)
public class LiveWebDetailFrameTest {

    private LiveApplication app;

    @Before
    public void setUp() {
        Stub.server();
        Screens.registerStreams();
        app = (LiveApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void restingRoomOpensItsPageWithAppBarAndMenu() {
        Screens.launch();
        // a resting room with no video to replay, on a platform with an app: the detail offers its web page
        Map<String, Object> a = Screens.anchor(x -> !Screens.live(x) && Screens.videos(x).isEmpty() && Screens.platformApp(x) != null
                && !Screens.followed(x));
        String id = StubData.str(a, "id");
        FrameNavigator.openLiveDetail(app, id, null, false);
        LiveDetailFrame detail = Screens.start(Screens.startedByApp());
        detail.findViewById(R.id.live_detail_view_media_rest_stub_btn).performClick();
        Intent web = Screens.started(detail);
        assertEquals(LiveWebDetailFrame.class.getName(), web.getComponent().getClassName());
        LiveWebDetailFrame frame = Screens.start(web);

        WebView webView = (WebView) ((ViewGroup) frame.findViewById(R.id.liveWebPage)).getChildAt(0);
        // The web view loads the room's page, with a URL built from the id.
        assertEquals("http://app.example/live/" + id + ".html", shadowOf(webView).getLastLoadedUrl());
        List<String> bar = Screens.texts(frame.findViewById(R.id.bottom_plat_layout));
        // The bottom bar shows the platform's code and the download text.
        assertTrue(bar.toString(), bar.contains(StubData.str(Screens.data().platformOf(a), "code")));
        assertTrue(bar.toString(), bar.contains(frame.getString(R.string.download_text)));

        shadowOf(frame).clickMenuItem(R.id.action_attention);
        // The wait lets the follow request reach the stub server before it is checked.
        Stub.run(500);
        assertTrue(Screens.followed(a));
        shadowOf(frame).clickMenuItem(R.id.action_report);
        Intent report = Screens.started(frame);
        assertEquals(ReportFrame.class.getName(), report.getComponent().getClassName());
        assertEquals(id, report.getStringExtra("extra_live_id"));
    }

    @Test
    public void accessCheckerPicksTheScreenFromSourceTypeAndPlayMode() {
        // Built by hand, so the routing depends only on the fields set here, not on stub data.
        RoomInfo room = new RoomInfo();
        room.setId("1009");
        room.setLiveUrl("http://app.example/live/1009.html");
        room.setLiveSource(0);
        // Source 0 goes to the web screen whatever the play mode.
        AccessChecker.openLiveDetail(app, null, room, false);
        assertEquals(LiveWebDetailFrame.class.getName(), Screens.startedByApp().getComponent().getClassName());
        room.setLiveSource(1);
        room.setVideoType(1);
        AccessChecker.openLiveDetail(app, null, room, false);
        assertEquals(LiveWebDetailFrame.class.getName(), Screens.startedByApp().getComponent().getClassName());
        room.setVideoType(2);
        AccessChecker.openLiveDetail(app, null, room, false);
        // With source 1, videoType 1 opens the web screen and videoType 2 opens the video box
        // screen.
        assertEquals(VideoBoxFrame.class.getName(), Screens.startedByApp().getComponent().getClassName());
        room.setVideoType(0);
        AccessChecker.openLiveDetail(app, null, room, false);
        // videoType 0 starts no screen and only shows the unsupported toast.
        assertNull(Screens.startedByApp());
        assertEquals(app.getString(R.string.live_detail_view_unsupport), ShadowToast.getTextOfLatestToast());
    }
}
