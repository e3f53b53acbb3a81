package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.parse.AccessChecker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J9: a room shown as the platform's web page (LiveWebDetailFrame). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveWebDetailFrameTest {

    private LiveApplication app;

    @Before
    public void setUp() {
        Stub.server();
        Screens.registerStreams();
        app = Screens.freshApp();
    }

    @Test
    public void restingRoomOpensItsPageWithAppBarAndMenu() {
        Screens.launch();
        // 立冬 (1009) rests and has no video to replay: the detail offers its web page
        FrameNavigator.openLiveDetail(app, "1009", null, false);
        LiveDetailFrame detail = Screens.start(Screens.startedByApp());
        detail.findViewById(R.id.live_detail_view_media_rest_stub_btn).performClick();
        Intent web = Screens.started(detail);
        assertEquals(LiveWebDetailFrame.class.getName(), web.getComponent().getClassName());
        LiveWebDetailFrame frame = Screens.start(web);

        WebView webView = (WebView) ((android.view.ViewGroup) frame.findViewById(R.id.liveWebPage)).getChildAt(0);
        assertEquals("http://app.example/live/1009.html", shadowOf(webView).getLastLoadedUrl());
        List<String> bar = Screens.texts(frame.findViewById(R.id.bottom_plat_layout));
        assertTrue(bar.toString(), bar.contains("xg") && bar.contains(frame.getString(R.string.download_text)));

        shadowOf(frame).clickMenuItem(R.id.action_attention);
        Stub.run(500);
        assertTrue(Stub.server().getFollows(app.registerModules().getTouristUid()).contains("1009"));
        shadowOf(frame).clickMenuItem(R.id.action_report);
        Intent report = Screens.started(frame);
        assertEquals(ReportFrame.class.getName(), report.getComponent().getClassName());
        assertEquals("1009", report.getStringExtra("extra_live_id"));
    }

    @Test
    public void accessCheckerPicksTheScreenFromSourceTypeAndPlayMode() {
        RoomInfo room = new RoomInfo();
        room.setId("1009");
        room.setLiveUrl("http://app.example/live/1009.html");
        room.setLiveSource(0);
        AccessChecker.openLiveDetail(app, null, room, false);
        assertEquals(LiveWebDetailFrame.class.getName(), Screens.startedByApp().getComponent().getClassName());
        room.setLiveSource(1);
        room.setVideoType(1);
        AccessChecker.openLiveDetail(app, null, room, false);
        assertEquals(LiveWebDetailFrame.class.getName(), Screens.startedByApp().getComponent().getClassName());
        room.setVideoType(2);
        AccessChecker.openLiveDetail(app, null, room, false);
        assertEquals(VideoBoxFrame.class.getName(), Screens.startedByApp().getComponent().getClassName());
    }
}
