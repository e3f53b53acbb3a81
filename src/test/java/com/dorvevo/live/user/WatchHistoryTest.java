/*
 * Checks the watch history kept in LiveDao: a watched room is stored and listed in the user
 * centre, a room the server no longer has is dropped, and clearing through a confirmation dialog
 * empties both the store and the list. A history of 501 rooms must be cut to at most 500, keeping
 * the newest. The record and ids helpers build AnchorRecord values and compare them by id only.
 */
package com.dorvevo.live.user;

import static com.dorvevo.live.user.Screens.app;
import static com.dorvevo.live.user.Screens.find;
import static com.dorvevo.live.user.Screens.open;
import static com.dorvevo.live.user.Screens.started;
import static com.dorvevo.live.user.Screens.string;
import static com.dorvevo.live.user.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.LiveDetailFrame;
import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.frame.SplashFrame;
import com.dorvevo.live.model.AnchorRecord;
import com.dorvevo.live.storage.LiveDao;
import com.dorvevo.live.view.history.HistoryAnchorInfoListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    @Test
    public void watchedRoomsAreListedRefreshedAndCleared() {
        // left from an earlier start: a room the server no longer has
        app().getLiveDao().insertAnchorReview(record("9999", 1000L));
        Robolectric.buildActivity(SplashFrame.class).setup();
        Stub.run(3000);
        // The splash screen must have started MainFrame, and that intent opens it.
        MainFrame main = open(MainFrame.class, started(MainFrame.class));
        LiveDetailFrame room = open(LiveDetailFrame.class, new Intent(app(), LiveDetailFrame.class).putExtra("extra_live_id", "1003"));
        Stub.run(1000);
        // After room 1003 is opened and its rest button tapped, the history must hold that room
        // only.
        tap(room, R.id.live_detail_view_media_rest_stub_btn);

        tap(main, R.id.main_tab_btn_usercenter);
        Stub.run(1500);
        HistoryAnchorInfoListView list = find(main.findViewById(R.id.view_pager), HistoryAnchorInfoListView.class);
        // One item: room 1003, not the stale 9999.
        assertEquals(1, list.getDataItemCount());
        assertEquals("白露", ((TextView) list.findViewById(R.id.name)).getText().toString());
        // Only ids are compared, so the timestamp 0 given to record here does not matter.
        assertEquals(ids(record("1003", 0L)), ids(app().getLiveDao().loadAnchorReviews()));

        tap(main, R.id.clear_all);
        // Clearing asks first; the right action of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_action).performClick();
        Stub.run(1000);
        assertTrue(app().getLiveDao().loadAnchorReviews().isEmpty());
        assertEquals(string(R.string.no_history_info), ((TextView) list.findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void historyKeepsAtMost500Rooms() {
        LiveDao dao = app().getLiveDao();
        // 501 records, h0 to h500, with timestamps 1000 to 1500, so h500 is the newest and h0 the
        // oldest.
        for (int i = 0; i <= 500; i++) {
            dao.insertAnchorReview(record("h" + i, 1000L + i));
        }
        // loadHistory is called directly, then the limit is checked on the manager's list and on
        // the DAO, whose sizes must match.
        app().getAnchorHistoryManager().loadHistory();
        Stub.run(500);
        List<AnchorRecord> history = app().getAnchorHistoryManager().getHistory();
        assertTrue(history.size() <= 500);
        // The newest record comes first.
        assertEquals("h500", history.get(0).getId());
        assertFalse(ids(history).contains("h0"));
        assertEquals(history.size(), dao.loadAnchorReviews().size());
    }

    /**
     * Only the anchor id and timestamp are set.
     */
    private static AnchorRecord record(String id, long time) {
        AnchorRecord record = new AnchorRecord();
        record.setAnchorId(id);
        record.setTimestamp(time);
        return record;
    }

    /**
     * Varargs form copies the records into a list and uses the list form.
     */
    private static List<String> ids(AnchorRecord... records) {
        List<AnchorRecord> list = new ArrayList<AnchorRecord>();
        for (AnchorRecord r : records) list.add(r);
        return ids(list);
    }

    /**
     * Collects getId of each record in order, so list equality also checks order.
     */
    private static List<String> ids(List<AnchorRecord> records) {
        List<String> ids = new ArrayList<String>();
        for (AnchorRecord r : records) ids.add(r.getId());
        return ids;
    }
}
