package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** J30: the video lists (VideoListFrame, RelatedVideoFrame) and what their items open. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VideoListFrameTest {

    private LiveApplication app;

    @Before
    public void setUp() {
        Stub.server();
        Screens.registerStreams();
        app = Screens.freshApp();
    }

    @Test
    public void allVideosOpenTheRoomWithTheVideo() {
        FrameNavigator.openVideoList(app);
        VideoListFrame list = Screens.start(Screens.startedByApp());
        List<String> texts = Screens.texts(list.findViewById(R.id.video_list_frame_list));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("五杀集锦", "星光直播 · 青禾", "深夜恐怖实况", "火箭TV · 谷雨")));

        Screens.tap(list.findViewById(R.id.video_list_frame_list), "深夜恐怖实况");
        Intent room = Screens.started(list);
        assertEquals("1006", room.getStringExtra("extra_live_id"));
        LiveDetailFrame detail = Screens.start(room);
        assertTrue(Screens.texts(detail.findViewById(R.id.live_detail_frame_view)).contains("谷雨"));
        assertTrue(Screens.wasPlayed("http://app.example/files/video/v5.mp4"));
    }

    @Test
    public void topicListsOnlyItsVideos() {
        FrameNavigator.openVideoListById(app, "vt1");
        VideoListFrame list = Screens.start(Screens.startedByApp());
        List<String> texts = Screens.texts(list.findViewById(R.id.video_list_frame_list));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("五杀集锦", "深夜恐怖实况")));
        assertFalse(texts.contains("逆风翻盘"));
    }

    @Test
    public void relatedVideosPlayInTheVideoBox() {
        FrameNavigator.openRelatedVideo(app, "1013", null);
        RelatedVideoFrame list = Screens.start(Screens.startedByApp());
        List<String> texts = Screens.texts(list.findViewById(R.id.related_video_recycle_view));
        assertEquals(Arrays.asList("23:42", "民谣弹唱", "79582", "26:59", "原创新歌", "66123"), texts);

        Screens.tap(list.findViewById(R.id.related_video_recycle_view), "原创新歌");
        Intent box = Screens.started(list);
        assertEquals(VideoBoxFrame.class.getName(), box.getComponent().getClassName());
        Screens.start(box);
        assertTrue(Screens.wasPlayed("http://app.example/files/video/v8.mp4"));
    }
}
