/*
 * Reports a live room from its web detail screen: the room's rest button starts
 * LiveWebDetailFrame, whose report menu item starts ReportFrame. The test picks the third reason,
 * commits, and checks the single record added on the server. It then reports the same room again
 * without picking a reason and expects a refusal with no new record.
 */
package com.dorvevo.live.user;

import static com.dorvevo.live.user.Screens.app;
import static com.dorvevo.live.user.Screens.open;
import static com.dorvevo.live.user.Screens.openStarted;
import static com.dorvevo.live.user.Screens.string;
import static com.dorvevo.live.user.Screens.tap;
import static com.dorvevo.live.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.LiveDetailFrame;
import com.dorvevo.live.frame.LiveWebDetailFrame;
import com.dorvevo.live.frame.ReportFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    @Test
    public void aReasonPickedInTheRoomReachesTheServerOnce() {
        LiveDetailFrame room = open(LiveDetailFrame.class, new Intent(app(), LiveDetailFrame.class).putExtra("extra_live_id", "1003"));
        Stub.run(1000);
        tap(room, R.id.live_detail_view_media_rest_stub_btn);
        LiveWebDetailFrame web = openStarted(LiveWebDetailFrame.class);
        // clickMenuItem on the shadow invokes the menu item by id without showing the menu.
        shadowOf(web).clickMenuItem(R.id.action_report);
        ReportFrame report = openStarted(ReportFrame.class);
        // The report screen shows the room's anchor name, which is also expected in the record
        // below.
        assertEquals("白露", text(report, R.id.report_name));

        ListView reasons = (ListView) report.findViewById(R.id.report_list_view);
        // Child 2 is the third reason row, and the record's type is expected as "3" for this pick.
        reasons.getChildAt(2).findViewById(R.id.report_list_item_select).performClick();
        // The baseline is taken after the pick and before the commit, so the record added by the
        // commit is at index before.
        int before = Stub.server().getReports().size();
        tap(report, R.id.report_commit_btn);
        Stub.run(800);
        List<Map<String, String>> reports = Stub.server().getReports();
        assertEquals(before + 1, reports.size());
        Map<String, String> sent = reports.get(before);
        assertEquals("1003", sent.get("id"));
        assertEquals("白露", sent.get("name"));
        assertEquals("3", sent.get("type"));
        assertEquals(string(R.string.report_frame_commit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());

        // the same room again: refused on the screen
        shadowOf(web).clickMenuItem(R.id.action_report);
        tap(openStarted(ReportFrame.class), R.id.report_commit_btn);
        Stub.run(500);
        assertEquals(before + 1, Stub.server().getReports().size());
        assertEquals(string(R.string.report_frame_reported), ShadowToast.getTextOfLatestToast());
    }
}
