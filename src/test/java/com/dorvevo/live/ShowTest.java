/*
 * Exercises ShowFragment's list against the data held by Stub.server()'s server. The test edits
 * that shared data in place and restores it in finally, so later tests in the same JVM see the
 * original lists. Twenty extra shows make a second page, and scrolling to the last row of the
 * first page loads it. Taps on rows check which screen opens. After a refresh returns nothing, the
 * list must be hidden and the description view shown.
 */
package com.dorvevo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvevo.live.fragment.ShowFragment;
import com.dorvevo.live.frame.LiveDetailFrame;
import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.frame.VideoBoxFrame;
import com.dorvevo.live.ui.browser.HeaderFooterAdapter;
import com.dorvevo.stub.StubData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    /**
     * 综艺: the show list loads its next page when scrolled to the end; a live show opens the room,
     * a replay (a live anchor whose show is not on) the video box; an empty list shows the empty view.
     */
    @Test
    public void showListPagesAndOpensRoomOrVideoBox() {
        StubData data = Stub.server().getData();
        // A copy of the original list, used both to build the extra rows and to restore data.shows
        // afterwards.
        List<Map<String, Object>> shows = new ArrayList<>(data.shows);
        // a second page (the page size is 20) and a replay
        for (int i = 0; i < 20; i++) {
            // Each extra row copies an existing show, cycling by i % size: with 3 originals, rows
            // 0, 1, 2, 0, … are cloned. Each copy gets its own name, and the 20 copies fill
            // exactly one more page.
            Map<String, Object> show = new LinkedHashMap<>(shows.get(i % shows.size()));
            show.put("showname", "加场" + i);
            data.shows.add(show);
        }
        // The first show's anchor is marked off air, so tapping show 0 must open the video box
        // rather than the room.
        Map<String, Object> replay = data.anchor(StubData.str(shows.get(0), "anchor"));
        replay.put("showstatus", 0);
        try {
            MainFrame main = Home.start();
            ShowFragment fragment = Home.page(main, ShowFragment.class);
            RecyclerView list = Home.find(fragment.getView(), RecyclerView.class);
            HeaderFooterAdapter adapter = (HeaderFooterAdapter) list.getAdapter();
            // Only the first page of 20 rows is loaded before any scrolling.
            assertEquals(20, adapter.getWrappedItemCount());
            // Bringing row 19, the last of the first page, on screen triggers the next page
            // request. Stub.run lets the reply arrive and be bound.
            Home.item(list, 19);
            Stub.run(0);
            assertEquals(data.shows.size(), adapter.getWrappedItemCount());
            assertTrue(Home.texts(Home.item(list, data.shows.size() - 1)).contains("加场19"));

            String live = StubData.str(shows.get(1), "anchor");
            Home.tapText(Home.item(list, 1), StubData.str(shows.get(1), "showname"));
            // started() empties the queue, so index 0 is the screen this tap opened, and the next
            // tap's check starts from an empty queue.
            Intent room = Home.started().get(0);
            assertEquals(LiveDetailFrame.class.getName(), room.getComponent().getClassName());
            assertEquals(live, room.getStringExtra("extra_live_id"));
            Home.tapText(Home.item(list, 0), StubData.str(shows.get(0), "showname"));
            Intent box = Home.started().get(0);
            assertEquals(VideoBoxFrame.class.getName(), box.getComponent().getClassName());
            assertEquals(StubData.str(replay, "id"), box.getStringExtra("extra_live_id"));

            // Clearing the shared list before refreshing makes the reply empty, which must switch
            // the fragment to its empty view.
            data.shows.clear();
            fragment.onRefresh();
            Stub.run(0);
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.desc).getVisibility());
        } finally {
            // Restores the shared data even when an assertion fails: the original shows, and the
            // anchor without its showstatus key.
            data.shows.clear();
            data.shows.addAll(shows);
            replay.remove("showstatus");
        }
    }
}
