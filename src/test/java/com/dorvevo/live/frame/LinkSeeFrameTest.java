/*
 * Tests LinkSeeFrame with the Screens helpers, which register playable streams and record each
 * DataSource handed to the player in Screens.played. playing() maps the last recorded source back
 * to an anchor by building each anchor's live stream URL, so assertions can name the room that is
 * playing. The first test goes through the tutorial, next, enter-room and back, then reopens the
 * frame to show the tutorial does not return. The second unticks channels in the choice dialog and
 * checks the saved ids and the column of the played anchor.
 */
package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.view.media.VideoBox;
import com.dorvevo.stub.StubData;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

/** J27: link-see, the home screen's centre button. */
@RunWith(RobolectricTestRunner.class)
public class LinkSeeFrameTest {

    private LiveApplication app;

    @Before
    public void setUp() {
        Stub.server();
        Screens.registerStreams();
        app = (LiveApplication) RuntimeEnvironment.getApplication();
    }

    /** The anchor whose live stream the player was last given. */
    private Map<String, Object> playing() {
        // Needs at least one recorded source, because the last entry is read.
        DataSource last = Screens.played.get(Screens.played.size() - 1);
        for (Map<String, Object> a : Stub.server().getData().anchors) {
            if (last.equals(DataSource.toDataSource("http://app.example/files/live/" + StubData.str(a, "id") + ".m3u8"))) {
                return a;
            }
        }
        throw new AssertionError("not a live stream of the data");
    }

    @Test
    public void playsLiveRoomsOneAfterAnother() {
        MainFrame main = Screens.start(Screens.launch());
        main.findViewById(R.id.main_tab_btn_see).performClick();
        LinkSeeFrame frame = Screens.start(Screens.started(main));
        // the tutorial, once
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Map<String, Object> first = playing();
        // The first room played must be live, with live equal to 1.
        assertEquals(1, StubData.num(first, "live", 0));
        // The source label shows the code of the anchor's platform taken from the data.
        assertTrue(Screens.texts(frame.findViewById(R.id.link_see_main_layout)).contains("来源：" + StubData.str(Stub.server().getData().platformOf(first), "code")));
        Screens.tap(frame.findViewById(R.id.link_see_main_layout), frame.getString(R.string.link_see_next));
        Map<String, Object> second = playing();
        // next must switch to another anchor, so the last played source changes.
        assertNotEquals(first, second);

        Screens.tap(frame.findViewById(R.id.link_see_main_layout), frame.getString(R.string.link_see_enter_room));
        Intent room = Screens.started(frame);
        assertEquals(LiveDetailFrame.class.getName(), room.getComponent().getClassName());
        assertEquals(StubData.str(second, "id"), room.getStringExtra("extra_live_id"));
        // back while the video plays leaves link-see
        assertTrue(((VideoBox) frame.findViewById(R.id.link_see_video_box)).isPlaying());
        // The video is confirmed playing just before back, so this checks that back finishes the
        // frame during playback.
        frame.onBackPressed();
        assertTrue(frame.isFinishing());

        // Clearing the recorded dialogs means a null latest dialog after reopening proves the
        // tutorial was not shown a second time.
        ShadowDialog.reset();
        Screens.start(new Intent(app, LinkSeeFrame.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void chosenChannelsAreKeptAndPlayed() {
        LinkSeeFrame frame = Screens.start(new Intent(app, LinkSeeFrame.class));
        shadowOf(frame).clickMenuItem(R.id.action_choice);
        Dialog choice = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) choice.findViewById(R.id.category_grid_view);
        // keep 游戏 only: untick 精选 (0), 综艺 (2) and 影视 (3)
        for (int position : new int[]{0, 2, 3}) {
            // The adapter builds a fresh item view for each position, and its category layout is
            // clicked.
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.category_layout).performClick();
        }
        Screens.tap(choice.getWindow().getDecorView(), frame.getString(R.string.dialog_ok));
        Stub.run(500);

        // Only channel 2 remains, stored as the id followed by a comma.
        assertEquals("2,", app.getPreferenceStore().getCategoryIds());
        // After the choice, the anchor that plays must belong to column 2 of the data.
        assertEquals(2, Stub.server().getData().columnOf(playing()));
    }
}
