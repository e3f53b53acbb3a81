/*
 * Covers following an anchor as a tourist inside a live room, and paging the followed-anchor list
 * in the user centre for a signed-in account. The first test checks the button text, the toast,
 * the server's follow set and the cached follow count after each of two taps on the same button.
 * The second signs in with a fresh openid, adds 21 follows through the follow push handler, and
 * expects the list to load 20 rows and then the 21st on scrolling.
 */
package com.dorvevo.live.user;

import static com.dorvevo.live.user.Screens.app;
import static com.dorvevo.live.user.Screens.find;
import static com.dorvevo.live.user.Screens.open;
import static com.dorvevo.live.user.Screens.openStarted;
import static com.dorvevo.live.user.Screens.started;
import static com.dorvevo.live.user.Screens.string;
import static com.dorvevo.live.user.Screens.tap;
import static com.dorvevo.live.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.LiveDetailFrame;
import com.dorvevo.live.frame.LoginFrame;
import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.view.usercenter.FollowAnchorListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    @Test
    public void touristFollowsAndUnfollowsInTheRoom() {
        // No tourist uid exists before the first follow; the follow itself must create one.
        assertNull(app().getPreferenceStore().getTouristUid());
        Intent intent = new Intent(app(), LiveDetailFrame.class).putExtra("extra_live_id", "1002");
        LiveDetailFrame room = open(LiveDetailFrame.class, intent);
        Stub.run(1000);
        Button follow = (Button) room.findViewById(R.id.live_detail_view_attention);
        assertEquals(string(R.string.live_detail_view_attention_unselected), follow.getText().toString());
        // The cached count is read before the first tap, so following and unfollowing are checked
        // as plus one and then back to this value.
        int count = app().getDataCache().getFollowCount();

        follow.performClick();
        Stub.run(1000);
        // The tourist uid read after the tap is the key under which the server's follows are
        // looked up.
        String tourist = app().getPreferenceStore().getTouristUid();
        assertNotNull(tourist);
        assertTrue(Stub.server().getFollows(tourist).contains("1002"));
        assertEquals(string(R.string.live_detail_view_attention_selected), follow.getText().toString());
        assertEquals(string(R.string.live_detail_view_show_attentioned_success), ShadowToast.getTextOfLatestToast());
        assertEquals(count + 1, app().getDataCache().getFollowCount());

        // A second click on the same button undoes the follow.
        follow.performClick();
        Stub.run(1000);
        assertFalse(Stub.server().getFollows(tourist).contains("1002"));
        assertEquals(string(R.string.live_detail_view_attention_unselected), follow.getText().toString());
        assertEquals(string(R.string.live_detail_view_unattentioned_success), ShadowToast.getTextOfLatestToast());
        assertEquals(count, app().getDataCache().getFollowCount());
    }

    @Test
    public void followedAnchorsArePagedAndOpenTheRoom() {
        // a new account, so that its follows start empty
        System.setProperty("live.signin.openid", "follower-" + System.nanoTime());
        try {
            MainFrame main = open(MainFrame.class, new Intent(app(), MainFrame.class).putExtra("main_current_item", 1));
            tap(main, R.id.logout_top_layout);
            tap(openStarted(LoginFrame.class), R.id.qqLogin);
            Stub.run(1500);
            // Right after sign-in the fresh account shows the no-follow text.
            assertEquals(string(R.string.no_follow_text), text(main, R.id.desc));

            // 21 anchors with ids 1001 to 1021, one more than the 20 rows the list loads on its
            // first page below.
            for (int i = 1; i <= 21; i++) {
                LiveRoomItem anchor = new LiveRoomItem();
                anchor.setId(String.valueOf(1000 + i));
                app().getFollowPushHandler().followAnchor(anchor, 0);
            }
            Stub.run(2000);
            // back on the user centre later
            main = open(MainFrame.class, new Intent(app(), MainFrame.class).putExtra("main_current_item", 1));
            Stub.run(1000);
            FollowAnchorListView list = find(main.findViewById(R.id.view_pager), FollowAnchorListView.class);
            // The first page holds 20 of the 21 follows while the count view shows the total, 21.
            assertEquals(20, list.getDataItemCount());
            assertEquals("21", text(main, R.id.num_id));

            RecyclerView rows = find(list, RecyclerView.class);
            // Scrolling to position 19, the last loaded row, must load the next page, bringing the
            // item count to 21.
            rows.scrollToPosition(19);
            Stub.run(1000);
            assertEquals(21, list.getDataItemCount());

            rows.scrollToPosition(0);
            Stub.run(300);
            // Scrolling back puts row 0 on screen; its click must start LiveDetailFrame with a
            // live id.
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertNotNull(started(LiveDetailFrame.class).getStringExtra("extra_live_id"));
        } finally {
            System.clearProperty("live.signin.openid");
        }
    }
}
