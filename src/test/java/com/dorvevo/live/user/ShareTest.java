/*
 * Shares a live room to each of five targets, and a topic and an article to Sina, through the
 * share helper, which clicks the share menu item, taps a grid entry in the latest dialog and
 * waits. Room shares are checked by the anchorShareLog records added on the server, and topic and
 * article shares by the text handed to SinaAuthFrame and the page its link serves.
 */
package com.dorvevo.live.user;

import static com.dorvevo.live.user.Screens.app;
import static com.dorvevo.live.user.Screens.open;
import static com.dorvevo.live.user.Screens.share;
import static com.dorvevo.live.user.Screens.started;
import static com.dorvevo.live.user.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.account.auth.SinaAuthFrame;
import com.dorvevo.live.frame.ArticleWebFrame;
import com.dorvevo.live.frame.LiveDetailFrame;
import com.dorvevo.live.frame.TopicAnchorFrame;
import com.dorvevo.live.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    @Test
    public void roomSharesReachEachTargetAndAreLogged() {
        // record_params travels with the room, while the log records below are checked only for
        // room id and target.
        Intent intent = new Intent(app(), LiveDetailFrame.class).putExtra("extra_live_id", "1002").putExtra("record_params", "&from=share-test&pos=3");
        LiveDetailFrame room = open(LiveDetailFrame.class, intent);
        Stub.run(1000);
        int before = Stub.server().getRecords("anchorShareLog").size();
        // the dialog's order: WeChat session, WeChat timeline, Sina, QQ, QZone
        for (int target = 0; target < 5; target++) {
            share(room, target);
            // Targets 0 and 1 answer through WXEntryActivity and the rest through SinaAuthFrame;
            // started passes over unrelated start intents on the way.
            Intent answer = started(target < 2 ? WXEntryActivity.class : SinaAuthFrame.class);
            // Only the WeChat and Sina answers get their screen opened; for targets 3 and 4 the
            // intent is looked up but nothing is opened.
            if (target < 2) open(WXEntryActivity.class, answer);
            if (target == 2) open(SinaAuthFrame.class, answer);
            Stub.run(800);
        }
        List<String> media = new ArrayList<String>();
        List<Map<String, String>> records = Stub.server().getRecords("anchorShareLog");
        // Only records added after the baseline are read, in order, one per target.
        for (Map<String, String> record : records.subList(before, records.size())) {
            assertEquals("1002", record.get("id"));
            media.add(record.get("sharemed"));
        }
        // WXEntryActivity answers both WeChat scenes as the session target
        assertEquals(Arrays.asList(string(R.string.share_weixin), string(R.string.share_weixin), string(R.string.share_sina),
                string(R.string.share_qq), string(R.string.share_qzone)), media);
    }

    @Test
    public void topicAndArticleSharesCarryTheirPages() throws Exception {
        TopicAnchorFrame topic = open(TopicAnchorFrame.class, new Intent(app(), TopicAnchorFrame.class).putExtra("id", "501"));
        Stub.run(1000);
        share(topic, 2);
        // SINA_SHARE_TEXT holds the share text, which must contain the topic title and a link.
        String text = started(SinaAuthFrame.class).getStringExtra(SinaAuthFrame.SINA_SHARE_TEXT);
        assertTrue(text, text.contains("周末必看"));
        assertTrue(Screens.page(link(text)).contains("青禾"));

        ArticleWebFrame article = open(ArticleWebFrame.class, new Intent(app(), ArticleWebFrame.class).putExtra("id", "art1"));
        Stub.run(1000);
        share(article, 2);
        text = started(SinaAuthFrame.class).getStringExtra(SinaAuthFrame.SINA_SHARE_TEXT);
        assertTrue(text, text.contains("新版连看上线"));
        assertTrue(Screens.page(link(text)).contains("同时观看多个直播间"));
    }

    private static String link(String text) {
        // indexOf returns -1 when the text has no link, and substring(-1) throws, failing the
        // test.
        return text.substring(text.indexOf("http://"));
    }
}
