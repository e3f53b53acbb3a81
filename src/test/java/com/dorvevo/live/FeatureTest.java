package com.dorvevo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvevo.live.fragment.FeatureFragment;
import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.ui.browser.HeaderFooterAdapter;
import com.dorvevo.stub.StubData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    /**
     * 精选: each section the server sends shows its data and its taps open their screens; pull to
     * refresh loads the page again, and an empty page shows the empty view.
     */
    @Test
    public void featuredPageShowsEverySectionAndOpensItsScreens() {
        MainFrame main = Home.start();
        FeatureFragment fragment = Home.page(main, FeatureFragment.class);
        RecyclerView list = Home.find(fragment.getView(), RecyclerView.class);
        Map<Integer, List<String>> shown = new LinkedHashMap<>();
        Map<Integer, String> opens = new LinkedHashMap<>();
        for (int i = 0; i < ((HeaderFooterAdapter) list.getAdapter()).getWrappedItemCount(); i++) {
            View item = Home.item(list, i);
            int type = list.getAdapter().getItemViewType(i);
            shown.put(type, Home.texts(item));
            TreeSet<String> screens = new TreeSet<>();
            for (View view : Home.clickables(item)) {
                view.performClick();
                String opened = Home.opened();
                if (opened != null) {
                    screens.add(opened.substring(opened.lastIndexOf('.') + 1));
                }
            }
            opens.put(type, screens.toString());
        }

        StubData data = Stub.server().getData();
        List<Integer> sent = new ArrayList<>();
        for (Map<String, Object> section : sections(data)) {
            sent.add(StubData.num(section, "viewtype", 0));
        }
        assertEquals(sent, new ArrayList<>(shown.keySet()));
        for (Map<String, Object> category : data.categories) {
            if (StubData.num(category, "column", 0) == 1) {
                assertTrue(shown.get(1).contains(StubData.str(category, "name")));
                assertTrue(shown.get(3).contains(StubData.str(StubData.maps(category, "tags").get(0), "tag")));
            }
        }
        for (Map<String, Object> platform : data.platforms) {
            assertTrue(shown.get(2).contains(StubData.str(platform, "name")));
        }
        for (Map<String, Object> section : sections(data)) {
            if (section.containsKey("topic")) {
                assertTrue(shown.get(6).contains(StubData.str(data.topic(StubData.str(section, "topic")), "name")));
            }
        }
        assertTrue(shown.get(9).contains(StubData.str(data.videos.get(0), "title")));
        for (int type : new int[] {5, 6, 10, 25, 27}) {
            assertTrue(type + " " + shown.get(type), showsAnAnchor(shown.get(type), data));
        }

        assertEquals("[CategoryFrame, FiltrateFrame]", opens.get(1));
        assertEquals("[PlatformAnchorListFrame]", opens.get(2));
        assertEquals("[KeyWordAnchorFrame]", opens.get(3));
        assertEquals("[LiveDetailFrame]", opens.get(5));
        assertEquals("[CategoryAdvertiseFrame, LiveDetailFrame]", opens.get(6));
        assertEquals("[LiveDetailFrame, VideoListFrame]", opens.get(9));
        assertEquals("[LiveDetailFrame]", opens.get(10));
        assertEquals("[LiveDetailFrame]", opens.get(25));
        assertEquals("[GameBillboardFrame, LiveDetailFrame]", opens.get(27));

        // pull to refresh: the page follows the server, down to its empty view
        List<Object> page = StubData.list(data.featured, "1");
        data.featured.put("1", new ArrayList<Object>());
        try {
            fragment.onRefresh();
            Stub.run(500);
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.desc).getVisibility());
        } finally {
            data.featured.put("1", page);
        }
        fragment.onRefresh();
        Stub.run(500);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(page.size(), ((HeaderFooterAdapter) list.getAdapter()).getWrappedItemCount());
    }

    private static List<Map<String, Object>> sections(StubData data) {
        return StubData.maps(data.featured, "1");
    }

    private static boolean showsAnAnchor(List<String> texts, StubData data) {
        for (Map<String, Object> anchor : data.anchors) {
            if (texts.contains(StubData.str(anchor, "name"))) {
                return true;
            }
        }
        return false;
    }
}
