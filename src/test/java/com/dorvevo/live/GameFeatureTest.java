/*
 * Robolectric tests of the game feature page against the shared stub server. Each test starts the
 * home screen, takes the page's RecyclerView and scans it for the item of one view type. It then
 * changes the stub data or the app's state, refreshes, and reads the same position again. Because
 * other tests in the JVM read the same stub data, each change is undone in a finally block.
 */
package com.dorvevo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvevo.live.fragment.GameFeatureFragment;
import com.dorvevo.live.frame.AllGameCategoryFrame;
import com.dorvevo.live.frame.CategoryFrame;
import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.stub.StubData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameFeatureTest {

    @Before
    public void setUp() {
        // Starts the stub server before any app request; later calls return the same running
        // instance.
        Stub.server();
    }

    /**
     * 游戏: the category grid shows seven categories and "all"; a tapped category moves to the front,
     * the user's own order (kept by the all-categories screen) leads after a refresh.
     */
    @Test
    public void gameGridFollowsRecentClicksAndTheLocalOrder() {
        // the grid needs seven game categories; the test data has four
        StubData data = Stub.server().getData();
        List<Map<String, Object>> added = new ArrayList<>();
        // Each added category gets column 2, the value the name filter below picks out.
        for (String[] category : new String[][] {{"105", "竞速"}, {"106", "体育"}, {"107", "策略"}, {"108", "独立"}}) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", category[0]);
            map.put("name", category[1]);
            map.put("column", 2);
            map.put("tags", new ArrayList<Object>());
            added.add(map);
        }
        // The added maps go after the existing ones, so they come last in the expected order.
        data.categories.addAll(added);
        try {
            List<String> names = new ArrayList<>();
            for (Map<String, Object> category : data.categories) {
                // Names keeps the column-2 categories in data order. The grid is expected to show
                // the first seven of them, then "all".
                if (StubData.num(category, "column", 0) == 2) {
                    names.add(StubData.str(category, "name"));
                }
            }
            MainFrame main = Home.start();
            String all = main.getString(R.string.all_game_category);
            GameFeatureFragment fragment = Home.page(main, GameFeatureFragment.class);
            RecyclerView list = Home.find(fragment.getView(), RecyclerView.class);
            int position = 0;
            // Scans to the first item of view type 21; position is kept so the later checks read
            // the same cell.
            while (list.getAdapter().getItemViewType(position) != 21) {
                position++;
            }
            assertEquals(Arrays.asList(names.get(0), names.get(1), names.get(2), names.get(3), names.get(4), names.get(5),
                    names.get(6), all), Home.texts(Home.item(list, position)));

            Home.tapText(Home.item(list, position), names.get(3));
            assertEquals(CategoryFrame.class.getName(), Home.opened());
            // Stub.run pads every wait by 1.5 s, so run(0) still lets the click's work finish.
            Stub.run(0);
            // The tapped fourth name moves to the front and the rest keep their order:
            // 0,1,2,3,4,5,6 becomes 3,0,1,2,4,5,6.
            assertEquals(Arrays.asList(names.get(3), names.get(0), names.get(1), names.get(2), names.get(4), names.get(5),
                    names.get(6), all), Home.texts(Home.item(list, position)));
            Home.tapText(Home.item(list, position), all);
            assertEquals(AllGameCategoryFrame.class.getName(), Home.opened());

            LiveApplication app = (LiveApplication) main.getApplication();
            List<FeatureItem> order = new ArrayList<>();
            for (String id : new String[] {"107", "106"}) {
                FeatureItem item = new FeatureItem();
                item.setId(id);
                order.add(item);
            }
            // With the four original categories first, ids 107 and 106 sit at names 6 and 5. They
            // lead in the published order, followed by the recently tapped 3 and then the rest:
            // 6,5,3,0,1,2,4.
            app.getGameCategoryHandler().publishCategories(order);
            app.getPreferenceStore().setGameCategoryEnabled(true);
            fragment.onRefresh();
            Stub.run(500);
            assertEquals(Arrays.asList(names.get(6), names.get(5), names.get(3), names.get(0), names.get(1), names.get(2),
                    names.get(4), all), Home.texts(Home.item(list, position)));
        } finally {
            // Removes the added maps, leaving the shared data as it was for other tests.
            data.categories.removeAll(added);
        }
    }

    /**
     * 游戏: a category card refreshed after its first room lost its platform shows no platform icon
     * on that cell, not the icon of the room the cell showed before.
     */
    @Test
    public void categoryCardHidesThePlatformIconOfARoomWithoutPlatform() {
        Map<String, Object> anchor = Stub.server().getData().anchor("1002");
        // Keeps the anchor's platform value so the finally block can put it back.
        Object platform = anchor.get("platform");
        try {
            MainFrame main = Home.start();
            GameFeatureFragment fragment = Home.page(main, GameFeatureFragment.class);
            RecyclerView list = Home.find(fragment.getView(), RecyclerView.class);
            int position = 0;
            // Scans to the first item of view type 26, the card whose icon the test reads.
            while (list.getAdapter().getItemViewType(position) != 26) {
                position++;
            }
            assertTrue(Home.item(list, position).findViewById(R.id.game_plat_icon).isShown());

            // After this, the next refresh answers anchor 1002 without a platform. The same cell
            // is read again, so the icon it showed before must not remain.
            anchor.remove("platform");
            fragment.onRefresh();
            Stub.run(500);
            assertFalse(Home.item(list, position).findViewById(R.id.game_plat_icon).isShown());
        } finally {
            anchor.put("platform", platform);
        }
    }
}
