/*
 * Walks from the home screen to FiltrateFrame and switches the key list with the man button. It
 * then picks two keys and checks that the count label and FiltrateResultFrame agree with the
 * anchors whose info list holds both keys' numbers. The expected set is computed from
 * Screen.data() before the clicks, so the expected count comes from the data file rather than a
 * fixed number.
 */
package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.stub.StubData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FiltrateFrameTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    @Test
    public void chosenKeysCountAndShowTheMatchingAnchors() {
        Activity home = Screen.home();
        home.findViewById(R.id.filtrate_entry_text).performClick();
        FiltrateFrame filter = Screen.next(home, FiltrateFrame.class);
        Stub.run(500);
        assertTrue(Screen.texts(filter).containsAll(Arrays.asList("甜美", "搞笑", "唱歌", "跳舞")));

        filter.findViewById(R.id.man).performClick();
        Stub.run(500);
        List<String> keys = Screen.texts(filter);
        assertTrue(keys.containsAll(Arrays.asList("幽默", "技术流", "唱歌", "解说")));
        assertFalse(keys.contains("甜美"));

        // 技术流 is info 6, 唱歌 info 7
        List<String> matching = new ArrayList<>();
        for (Map<String, Object> anchor : Screen.data().anchors) {
            // The info values are compared as Long, so the ids are written 6L and 7L. An anchor
            // matches only if its list holds both.
            if (StubData.list(anchor, "info").containsAll(Arrays.asList(6L, 7L))) {
                matching.add(StubData.str(anchor, "name"));
            }
        }
        Screen.click(filter, "技术流");
        Screen.click(filter, "唱歌");
        Stub.run(500);
        // The label embeds the count: with three matching anchors it must read 查看3位主播.
        assertTrue(Screen.texts(filter).contains("查看" + matching.size() + "位主播"));

        filter.findViewById(R.id.filtrate_count).performClick();
        FiltrateResultFrame result = Screen.next(filter, FiltrateResultFrame.class);
        Stub.run(500);
        assertEquals(matching.size(), Screen.list(result).getAdapter().getItemCount());
        List<String> shown = Screen.texts(result);
        // retainAll keeps only the shown texts that are names of matching anchors, and at least
        // one such name must be on screen.
        shown.retainAll(matching);
        assertFalse(shown.isEmpty());
    }
}
