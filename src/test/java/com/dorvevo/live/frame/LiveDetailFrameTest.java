package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.account.ui.ShareView;
import com.dorvevo.live.view.detail.LiveDetailView;
import com.dorvevo.live.view.media.VideoBox;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** J8: the room screen an anchor item opens (FrameNavigator.openLiveDetail). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveDetailFrameTest {

    private LiveApplication app;

    @Before
    public void setUp() {
        Stub.server();
        Screens.registerStreams();
        app = Screens.freshApp();
    }

    private LiveDetailFrame open(String id) {
        FrameNavigator.openLiveDetail(app, id, "&from=test&pos=0", false);
        return Screens.start(Screens.startedByApp());
    }

    @Test
    public void showsTheRoomAndPlaysItsStream() {
        LiveDetailFrame frame = open("1001");
        LiveDetailView detail = (LiveDetailView) frame.findViewById(R.id.live_detail_frame_view);
        List<String> texts = Screens.texts(detail);

        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("青禾", "9986", "MOBA", "团战")));
        // the game room's related videos and other rooms of its column
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("相关视频", "五杀集锦", "逆风翻盘", "大家都在看")));
        View randomList = frame.findViewById(R.id.anchor_random_view_list);
        List<String> random = Screens.texts(randomList);
        assertFalse(random.isEmpty());
        assertFalse(random.contains("青禾"));

        VideoBox box = detail.getVideoBox();
        assertNotNull(box);
        assertTrue(Screens.wasPlayed("http://app.example/files/live/1001.m3u8"));
        assertTrue(box.isPlaying());

        Screens.tap(detail, "查看更多视频");
        Intent more = Screens.started(frame);
        assertEquals(RelatedVideoFrame.class.getName(), more.getComponent().getClassName());
        assertEquals("1001", more.getStringExtra("id"));
    }

    @Test
    public void followShareAndReport() {
        Screens.launch();
        LiveDetailFrame frame = open("1005");
        Screens.tap(frame.findViewById(R.id.live_detail_frame_view), "关注");
        Stub.run(1000);
        String uid = app.registerModules().getTouristUid();
        assertTrue(Stub.server().getFollows(uid).contains("1005"));
        assertEquals("已关注", ((android.widget.Button) frame.findViewById(R.id.live_detail_view_attention)).getText().toString());

        shadowOf(frame).clickMenuItem(R.id.action_share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareView);

        frame.findViewById(R.id.media_controller_report).performClick();
        Intent report = Screens.started(frame);
        assertEquals(ReportFrame.class.getName(), report.getComponent().getClassName());
        assertEquals("1005", report.getStringExtra("extra_live_id"));
    }

    @Test
    public void unknownRoomShowsTheErrorView() {
        LiveDetailFrame frame = open("999999");
        LiveDetailView detail = (LiveDetailView) frame.findViewById(R.id.live_detail_frame_view);
        assertTrue(Screens.texts(detail).contains(frame.getString(R.string.mui__load_error_retry)));
        assertFalse(frame.findViewById(R.id.live_detail_view_scroll).isShown());
        assertEquals(null, detail.getVideoBox());
    }
}
