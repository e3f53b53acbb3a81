package com.dorvevo.live;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dorvevo.live.fragment.FeatureFragment;
import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.view.banner.CBLoopViewPager;
import com.dorvevo.live.view.banner.ConvenientBanner;
import com.dorvevo.stub.StubData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    /** The carousel shows the server's banners, and a tap on each opens the screen its type names. */
    @Test
    public void bannersShowAndOpenTheirScreens() {
        StubData data = Stub.server().getData();
        Map<String, Object> carousel = null;
        for (Map<String, Object> section : StubData.maps(data.featured, "1")) {
            if (StubData.num(section, "viewtype", 0) == 4) {
                carousel = section;
            }
        }
        List<Object> stored = StubData.list(carousel, "banners");
        List<Object> given = new ArrayList<>(stored);
        // the types the test data lacks; type 9 loads the room first: one the app plays itself
        String played = null;
        for (Map<String, Object> anchor : data.anchors) {
            if (StubData.num(anchor, "platform", 0) == 1 && StubData.num(anchor, "videotype", 0) == 2) {
                played = StubData.str(anchor, "id");
            }
        }
        String[][] more = {{"3", "501"}, {"5", "2011"}, {"7", "art1"}, {"9", played}, {"10", "vt1"}, {"11", ""}, {"12", "s2"}};
        for (String[] banner : more) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", "t" + banner[0]);
            map.put("busid", banner[1]);
            map.put("bustype", Integer.parseInt(banner[0]));
            map.put("title", "类型" + banner[0]);
            stored.add(map);
        }
        List<Map<String, Object>> banners = StubData.maps(carousel, "banners");
        Map<Integer, String> screens = new HashMap<>();
        screens.put(1, ".frame.LiveDetailFrame");
        screens.put(2, ".frame.CategoryFrame");
        screens.put(3, ".frame.TopicAnchorFrame");
        screens.put(5, ".frame.KeyWordAnchorFrame");
        screens.put(6, ".frame.PushActivityWebFrame");
        screens.put(7, ".frame.ArticleWebFrame");
        screens.put(9, ".frame.VideoBoxFrame");
        screens.put(10, ".frame.VideoListFrame");
        screens.put(11, ".frame.LinkSeeFrame");
        screens.put(12, ".frame.CategoryAdvertiseFrame");
        try {
            MainFrame main = Home.start();
            RecyclerView list = Home.find(Home.page(main, FeatureFragment.class).getView(), RecyclerView.class);
            ConvenientBanner banner = Home.find(Home.item(list, 0), ConvenientBanner.class);
            CBLoopViewPager pager = banner.getViewPager();
            assertEquals(banners.size(), pager.getAdapter().getBannerCount());
            assertEquals(banners.size(), ((ViewGroup) banner.findViewById(R.id.loPageTurningPoint)).getChildCount());

            for (int i = 0; i < banners.size(); i++) {
                assertEquals(StubData.str(banners.get(i), "title"), pager.getAdapter().getBanners().get(i).getTitle());
                pager.setCurrentItem(banners.size() + i, false);
                pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
                pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
                int type = StubData.num(banners.get(i), "bustype", 0);
                if (type == 9) {
                    Stub.run(0);
                }
                List<Intent> started = Home.started();
                Intent intent = started.isEmpty() ? null : started.get(0);
                assertEquals("type " + type, screens.get(type), intent == null ? null : intent.getComponent().getShortClassName());
                String target = StubData.str(banners.get(i), "busid");
                if (intent != null && intent.hasExtra("id")) {
                    assertEquals(target, intent.getStringExtra("id"));
                }
            }
        } finally {
            stored.clear();
            stored.addAll(given);
        }
    }
}
