/*
 * Checks the two video lists under Robolectric against the stub data, and where their items lead.
 * The all-videos list shows each video's title and byline, and a tap opens the room of the video's
 * anchor, which plays that video. A topic list shows only videos of its topic. The related list of
 * an anchor shows its videos in order, and a tap there opens the full-screen player. Each test
 * opens a screen through FrameNavigator and builds the activity from the intent the app started.
 */
package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.stub.StubData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J30: the video lists (VideoListFrame, RelatedVideoFrame) and what their items open. */
@RunWith(RobolectricTestRunner.class)
public class VideoListFrameTest {

    private LiveApplication app;

    @Before
    public void setUp() {
        Stub.server();
        Screens.registerStreams();
        app = (LiveApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Shorthand for the title field of a video map, the text that both the assertions and the taps
     * match.
     */
    private static String title(Map<String, Object> video) {
        return StubData.str(video, "title");
    }

    @Test
    public void allVideosOpenTheRoomWithTheVideo() {
        FrameNavigator.openVideoList(app);
        // Screens.start builds and returns the frame from the intent the navigator started.
        VideoListFrame list = Screens.start(Screens.startedByApp());
        List<String> texts = Screens.texts(list.findViewById(R.id.video_list_frame_list));
        // the first rows: title, "platform · anchor"
        for (Map<String, Object> v : Screens.data().videos.subList(0, 3)) {
            Map<String, Object> a = Screens.data().anchor(StubData.str(v, "anchor"));
            String by = StubData.str(Screens.data().platformOf(a), "name") + " · " + StubData.str(a, "name");
            assertTrue(texts.toString(), texts.contains(title(v)) && texts.contains(by));
        }

        // The third video is tapped. Its row opens the room of the video's anchor rather than a
        // video screen: the intent carries the anchor's id as extra_live_id, and the room shows
        // the anchor name and plays the video's mp4.
        Map<String, Object> video = Screens.data().videos.get(2);
        Map<String, Object> anchor = Screens.data().anchor(StubData.str(video, "anchor"));
        Screens.tap(list.findViewById(R.id.video_list_frame_list), title(video));
        Intent room = Screens.started(list);
        assertEquals(StubData.str(anchor, "id"), room.getStringExtra("extra_live_id"));
        LiveDetailFrame detail = Screens.start(room);
        assertTrue(Screens.texts(detail.findViewById(R.id.live_detail_frame_view)).contains(StubData.str(anchor, "name")));
        assertTrue(Screens.wasPlayed("http://app.example/files/video/" + StubData.str(video, "id") + ".mp4"));
    }

    @Test
    public void topicListsOnlyItsVideos() {
        // The topic of the first video is used, so that video must be listed, and every video
        // whose topic differs must be absent.
        String topic = StubData.str(Screens.data().videos.get(0), "topic");
        FrameNavigator.openVideoListById(app, topic);
        VideoListFrame list = Screens.start(Screens.startedByApp());
        List<String> texts = Screens.texts(list.findViewById(R.id.video_list_frame_list));
        assertTrue(texts.toString(), texts.contains(title(Screens.data().videos.get(0))));
        for (Map<String, Object> v : Screens.data().videos) {
            if (!topic.equals(StubData.str(v, "topic"))) {
                assertFalse(texts.contains(title(v)));
            }
        }
    }

    @Test
    public void relatedVideosPlayInTheVideoBox() {
        // An anchor with at least two videos is needed, so that a second row exists to tap below.
        Map<String, Object> anchor = Screens.anchor(x -> Screens.videos(x).size() >= 2);
        FrameNavigator.openRelatedVideo(app, StubData.str(anchor, "id"), null);
        RelatedVideoFrame list = Screens.start(Screens.startedByApp());
        List<String> texts = Screens.texts(list.findViewById(R.id.related_video_recycle_view));
        // Each related row shows times, title and view count in that order, so the expected list
        // holds those three texts per video, in the anchor's video order. assertEquals compares
        // the whole list, order and count included.
        List<String> expected = new ArrayList<String>();
        for (Map<String, Object> v : Screens.videos(anchor)) {
            expected.addAll(Arrays.asList(StubData.str(v, "times"), title(v), StubData.str(v, "viewnum")));
        }
        assertEquals(expected, texts);

        // Unlike the all-videos list, a related item opens VideoBoxFrame directly, and the player
        // streams that video's mp4.
        Map<String, Object> second = Screens.videos(anchor).get(1);
        Screens.tap(list.findViewById(R.id.related_video_recycle_view), title(second));
        Intent box = Screens.started(list);
        assertEquals(VideoBoxFrame.class.getName(), box.getComponent().getClassName());
        Screens.start(box);
        assertTrue(Screens.wasPlayed("http://app.example/files/video/" + StubData.str(second, "id") + ".mp4"));
    }
}
