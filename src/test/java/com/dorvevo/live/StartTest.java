/*
 * Runs the splash once against Stub.server()'s server and checks what the first launch leaves
 * behind. Both MainFrame and ClientUpdateFrame must be among the started screens, the splash must
 * be finishing, and both tab lists must be cached. The push tags must equal the data's
 * subscribeTags, and the stored anchor, live and follow counts must match values derived from that
 * same data.
 */
package com.dorvevo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvevo.live.frame.ClientUpdateFrame;
import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.frame.SplashFrame;
import com.dorvevo.stub.StubData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    /**
     * The splash requests the first featured pages and opens MainFrame; the first load then checks
     * for an update, binds push, and stores the site info and the followed count.
     */
    @Test
    public void splashOpensMainFrameAndRunsTheFirstLoad() {
        SplashFrame splash = Robolectric.buildActivity(SplashFrame.class).setup().get();
        Stub.run(3000);
        List<String> opened = new ArrayList<>();
        for (Intent intent : Home.started()) {
            opened.add(intent.getComponent().getClassName());
        }
        // The list of class names is the failure message, so a failed run shows which screens did
        // open.
        assertTrue(opened.toString(), opened.contains(MainFrame.class.getName()));
        assertTrue(splash.isFinishing());

        LiveApplication app = (LiveApplication) splash.getApplication();
        assertFalse(app.getDataCache().getPrimaryTabs().isEmpty());
        assertFalse(app.getDataCache().getSecondaryTabs().isEmpty());

        StubData data = Stub.server().getData();
        // the data offers a newer client
        assertTrue(opened.toString(), opened.contains(ClientUpdateFrame.class.getName()));
        assertEquals(data.subscribeTags, app.getLivePushModule().getTagStore().getSubscribeList());
        // living adds up each anchor's live value, counting 0 where the key is absent. Anchors
        // with live values 1, 0 and 1 give 2.
        int living = 0;
        for (Map<String, Object> anchor : data.anchors) {
            living += StubData.num(anchor, "live", 0);
        }
        assertEquals(data.anchors.size(), app.getPreferenceStore().getAnchorCount());
        assertEquals(living, app.getPreferenceStore().getLinkCountTutorial());
        // The follow count is compared with the follows the server holds for the tourist uid the
        // app stored.
        String tourist = app.getPreferenceStore().getTouristUid();
        assertEquals(Stub.server().getFollows(tourist).size(), app.getDataCache().getFollowCount());
    }
}
