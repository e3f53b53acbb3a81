package com.dorvevo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvevo.live.fragment.FilmRecycleFragment;
import com.dorvevo.live.frame.LiveDetailFrame;
import com.dorvevo.live.frame.MainFrame;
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
public class FilmTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    /**
     * 影视: the film rooms load their next page when scrolled to the end and open the room; an empty
     * list shows the empty view.
     */
    @Test
    public void filmListPagesAndOpensTheRoom() {
        StubData data = Stub.server().getData();
        List<Map<String, Object>> anchors = new ArrayList<>(data.anchors);
        // a second page (the page size is 20): film rooms with fewer viewers than the data's
        for (int i = 0; i < 20; i++) {
            Map<String, Object> film = new LinkedHashMap<>();
            film.put("id", String.valueOf(9000 + i));
            film.put("name", "片单" + i);
            film.put("platform", 1);
            film.put("category", "301");
            film.put("live", 1);
            film.put("online", 20 - i);
            data.anchors.add(film);
        }
        int films = 0;
        Map<String, Object> top = null;
        for (Map<String, Object> anchor : data.anchors) {
            if (data.columnOf(anchor) == 3) {
                films++;
                // live rooms first, then by viewers
                top = top == null || rank(anchor) > rank(top) ? anchor : top;
            }
        }
        try {
            MainFrame main = Home.start();
            FilmRecycleFragment fragment = Home.page(main, FilmRecycleFragment.class);
            RecyclerView list = Home.find(fragment.getView(), RecyclerView.class);
            HeaderFooterAdapter adapter = (HeaderFooterAdapter) list.getAdapter();
            assertEquals(20, adapter.getWrappedItemCount());
            // the header comes first
            Home.item(list, 20);
            Stub.run(0);
            assertEquals(films, adapter.getWrappedItemCount());
            List<String> second = new ArrayList<>();
            for (int i = 21; i <= films; i++) {
                second.addAll(Home.texts(Home.item(list, i)));
            }
            assertTrue(second.toString(), second.contains(main.getString(R.string.film_item_plat_and_name,
                    StubData.str(data.platform("1"), "name"), "片单19")));

            Home.tapText(Home.item(list, 1), Home.texts(Home.item(list, 1)).get(0));
            Intent room = Home.started().get(0);
            assertEquals(LiveDetailFrame.class.getName(), room.getComponent().getClassName());
            assertEquals(StubData.str(top, "id"), room.getStringExtra("extra_live_id"));

            data.anchors.clear();
            fragment.onRefresh();
            Stub.run(0);
            assertEquals(View.GONE, list.getVisibility());
            assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.desc).getVisibility());
        } finally {
            data.anchors.clear();
            data.anchors.addAll(anchors);
        }
    }

    private static long rank(Map<String, Object> anchor) {
        return StubData.num(anchor, "live", 0) * 1000000000L + StubData.num(anchor, "online", 0);
    }
}
