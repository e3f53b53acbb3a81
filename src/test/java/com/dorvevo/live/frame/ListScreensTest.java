/*
 * Robolectric tests that reach each list screen the way a user does: from the launcher through the
 * splash to home, then by taps, with the shared stub server cut to pages of two. The expected
 * contents are computed from the stub data. anchors() filters it by field, and mostOnline() orders
 * names the way the hot lists are checked. The screens are driven by tap(), tapOpens() and
 * launch(), which start whatever intent the previous screen recorded, and by scrollToEnd(), which
 * keeps scrolling until paging stops. find(), text() and texts() only look at views that are
 * shown, so every check reads what a user could see. The page size set in setUp is shared server
 * state and is reset after each test.
 */
package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.stub.StubData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The list screens (category, column, platform, keyword, topic, billboards, game categories), each
 * opened from the home screen the way a user opens it, against the stub server with pages of two.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Before
    public void setUp() {
        // Pages of two, so that every list needs its later pages.
        Stub.server().setMaxPageSize(2);
    }

    @After
    public void tearDown() {
        // Puts the server back to unlimited pages, so tests run later against the same server are
        // not left paging by two.
        Stub.server().setMaxPageSize(Integer.MAX_VALUE);
    }

    /**
     * A screen narrower than the tabs, so that the drawer button shows (the test fonts have no
     * Chinese glyphs, so the tabs measure about their padding only).
     */
    @Test
    @Config(qualifiers = "w60dp")
    public void categoryShowsTagsAsTabsAndInTheDrawer() {
        Activity home = home();
        // Tapping the category entry on home records a started intent, and tapOpens builds that
        // screen.
        Activity category = tapOpens(home, text(home, "颜值"));
        assertTrue(category instanceof CategoryFrame);
        // The tab strip keeps the data's tag order, with the all-anchors tab first at index 0.
        assertEquals(Arrays.asList("全部", "萌妹", "御姐"), texts(category.findViewById(R.id.tab_page_indicator_nav_view_ind)));
        RecyclerView list = list(category);
        // With pages of two, every page must load for the count to match; for example, five
        // anchors arrive as 2, 2 and 1 over three scrolls.
        assertEquals(anchors("category", "201").size(), scrollToEnd(list));
        list.scrollToPosition(0);
        Stub.run(300);
        // The first row must hold the top name by mostOnline, so the default list order is live
        // anchors first, then by online count.
        assertTrue(texts(list.getChildAt(0)).contains(mostOnline(anchors("category", "201")).get(0)));

        // The expand button opens the drawer grid, which shows the same tags as the strip.
        tap(category.findViewById(R.id.tab_page_indicator_nav_view_expand));
        Stub.run(300);
        View grid = category.findViewById(R.id.tag_grid_view);
        assertEquals(Arrays.asList("全部", "萌妹", "御姐"), texts(grid));
        tap(text(grid, "御姐"));
        Stub.run(1000);
        // The tapped grid item is the third tag, so the pager must have moved to index 2.
        assertEquals(2, ((ViewPager) category.findViewById(R.id.tab_layout_viewpager)).getCurrentItem());
        // The list is looked up again because list() reads the pager's current page, which has
        // just changed; this page lists tag 2012's anchors.
        assertEquals(anchors("tags", "2012").size(), scrollToEnd(list(category)));
    }

    @Test
    public void categoryTagWithoutAnchorsShowsTheEmptyView() {
        Activity home = home();
        FrameNavigator.openCategory(home, "101", "MOBA");
        // openCategory starts the screen from home, and the shadow hands back the intent it
        // recorded.
        Activity category = launch(shadowOf(home).getNextStartedActivity());
        tap(text(category.findViewById(R.id.tab_page_indicator_nav_view_ind), "解说"));
        Stub.run(1000);
        // This tag has no anchors in the data, so its page must show the desc view instead of
        // rows.
        assertEmpty(page(category));
    }

    @Test
    public void columnMoreListsTheSectionsAnchors() {
        Activity home = gameTab(home());
        View header = text(home, "MOBA");
        // Climbs from the section title to the ancestor that holds the section's more button.
        while (header.findViewById(R.id.more_layout) == null) {
            header = (View) header.getParent();
        }
        Activity column = tapOpens(home, header.findViewById(R.id.more_layout));
        assertTrue(column instanceof CategoryAdvertiseFrame);
        assertTrue(texts(column.findViewById(R.id.common_toolbar)).contains("MOBA"));
        // The column screen shows every anchor of category 101, loaded page by page.
        assertEquals(anchors("category", "101").size(), scrollToEnd(find(column.getWindow().getDecorView(), RecyclerView.class)));
    }

    @Test
    public void platformShowsItsCategoriesAsTabs() {
        Activity home = home();
        RecyclerView feature = find(home.getWindow().getDecorView(), RecyclerView.class);
        // Scrolls the home list so that the platform entry is laid out and shown; find() and
        // text() skip views that are not shown.
        feature.scrollToPosition(3);
        Stub.run(300);
        Activity platform = tapOpens(home, text(home, "星光直播"));
        assertTrue(platform instanceof PlatformAnchorListFrame);
        assertEquals("星光直播", ((CollapsingToolbarLayout) platform.findViewById(R.id.collapsing_toolbar_layout)).getTitle());
        // the platform's show categories, then its game categories, each in the data's order
        List<String> tabs = new ArrayList<>(Arrays.asList("全部"));
        for (int game = 0; game < 2; game++) {
            for (Map<String, Object> c : Stub.server().getData().categories) {
                // Keeps a category on the pass that matches its column, and only if platform 1 has
                // anchors in it. For example, a column 2 category fails on pass 0 (true == false)
                // and is added on pass 1, so game categories follow show categories.
                if ((StubData.num(c, "column", 0) == 2) == (game == 1) && !anchors("platform", "1", "category", StubData.str(c, "id")).isEmpty()) {
                    tabs.add(StubData.str(c, "name"));
                }
            }
        }
        assertEquals(tabs, texts(platform.findViewById(R.id.tab_page_indicator_nav_view_ind)));
        // The first tab holds all of platform 1's anchors across all categories.
        assertEquals(anchors("platform", "1").size(), scrollToEnd(list(platform)));
        tap(text(platform.findViewById(R.id.tab_page_indicator_nav_view_ind), "唱歌"));
        Stub.run(1000);
        RecyclerView singing = list(platform);
        // After switching tabs, the list is platform 1's anchors in category 202 only.
        assertEquals(anchors("platform", "1", "category", "202").size(), scrollToEnd(singing));
        assertTrue(texts(singing).contains(mostOnline(anchors("platform", "1", "category", "202")).get(0)));
    }

    @Test
    public void keywordLabelListsTheTagsAnchors() {
        Activity home = home();
        RecyclerView feature = find(home.getWindow().getDecorView(), RecyclerView.class);
        // Position 4 brings the keyword labels into view before one is tapped.
        feature.scrollToPosition(4);
        Stub.run(300);
        Activity keyword = tapOpens(home, text(home, "御姐"));
        assertTrue(keyword instanceof KeyWordAnchorFrame);
        assertTrue(texts(keyword.findViewById(R.id.common_toolbar)).contains("御姐"));
        RecyclerView list = find(keyword.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(anchors("tags", "2012").size(), scrollToEnd(list));
    }

    @Test
    public void keywordLinkWithoutAnchorsShowsTheEmptyView() {
        // setClass aims the link straight at the screen, so launch() can build it from the
        // component name without resolving the URI.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("live://keyword?id=1013&title=解说"))
                .setClass(RuntimeEnvironment.getApplication(), KeyWordAnchorFrame.class);
        Activity keyword = launch(link);
        assertTrue(texts(keyword.findViewById(R.id.common_toolbar)).contains("解说"));
        // Tag 1013 has no anchors, so the container must show only the empty view.
        assertEmpty(keyword.findViewById(R.id.anchor_list_container));
    }

    @Test
    public void topicLinkShowsTheTopicAndShares() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("live://topic?id=501"))
                .setClass(RuntimeEnvironment.getApplication(), TopicAnchorFrame.class);
        Activity topic = launch(link);
        assertTrue(texts(topic.findViewById(R.id.common_toolbar)).contains("周末必看"));
        // The expected count is the length of topic 501's own anchors list, not an anchors()
        // filter.
        int inTopic = StubData.strings(Stub.server().getData().topic("501"), "anchors").size();
        assertEquals(inTopic, scrollToEnd(find(topic.getWindow().getDecorView(), RecyclerView.class)));
        tap(text(topic, "分享"));
        Stub.run(300);
        // The share tap must leave the latest dialog showing.
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share);
        assertTrue(share.isShowing());
    }

    @Test
    public void gameCategoriesMoveAndAreSavedInTheirOrder() {
        Activity home = gameTab(home());
        FrameNavigator.openAllGameCategory(home);
        Activity manage = launch(shadowOf(home).getNextStartedActivity());
        View mine = manage.findViewById(R.id.common_used_gridView);
        View others = manage.findViewById(R.id.other_gridView);
        // The used-grid starts in the data's default order.
        assertEquals(Arrays.asList("MOBA", "射击", "主机游戏", "手游"), texts(mine));

        tap(text(manage, "编辑"));
        // In edit mode, tapping an item in the used grid moves it to the other grid.
        tap(text(mine, "射击"));
        Stub.run(1000);
        assertEquals(Arrays.asList("MOBA", "主机游戏", "手游"), texts(mine));
        assertEquals(Arrays.asList("射击"), texts(others));
        // Tapping it in the other grid adds it back at the end of the used grid, not at its old
        // place.
        tap(text(others, "射击"));
        Stub.run(1000);
        assertEquals(Arrays.asList("MOBA", "主机游戏", "手游", "射击"), texts(mine));
        tap(text(manage, "完成"));
        Stub.run(500);
        List<String> saved = new ArrayList<>();
        for (FeatureItem item : ((LiveApplication) RuntimeEnvironment.getApplication()).getLiveDao().loadGameCategories()) {
            saved.add(item.getId());
        }
        // The DAO returns the saved order, so the ids line up with the names shown, with the moved
        // category 102 now last.
        assertEquals(Arrays.asList("101", "103", "104", "102"), saved);

        FrameNavigator.openAllGameCategory(home);
        // Reopening the screen must read the saved order back.
        manage = launch(shadowOf(home).getNextStartedActivity());
        mine = manage.findViewById(R.id.common_used_gridView);
        assertEquals(Arrays.asList("MOBA", "主机游戏", "手游", "射击"), texts(mine));
        Activity category = tapOpens(manage, text(mine, "射击"));
        assertTrue(category instanceof CategoryFrame);
        // The tapped game category's id reaches the category screen as the "id" extra.
        assertEquals("102", category.getIntent().getStringExtra("id"));
    }

    @Test
    public void showBillboardListsNewestAndHottest() {
        Activity home = home();
        // On the home tab, the toolbar list button opens the show billboard; on the game tab, the
        // same button opens the game billboard.
        Activity billboard = tapOpens(home, home.findViewById(R.id.main_toolbar_list));
        assertTrue(billboard instanceof ShowBillboardFrame);
        RecyclerView newest = find(billboard.getWindow().getDecorView(), RecyclerView.class);
        // Show anchors are those whose column, derived by columnOf, is 1.
        List<Map<String, Object>> shows = anchors("column", "1");
        assertEquals(shows.size(), scrollToEnd(newest));
        newest.scrollToPosition(0);
        Stub.run(300);
        // the newest: the anchors listed last in the data first, live ones first
        String newestLive = null;
        for (Map<String, Object> a : shows) {
            // Each live anchor overwrites the last one kept, so the loop ends on the last live
            // anchor in data order.
            if (StubData.num(a, "live", 0) == 1) {
                newestLive = StubData.str(a, "name");
            }
        }
        assertTrue(texts(newest.getChildAt(0)).contains(newestLive));
        tap(text(billboard, "最热"));
        Stub.run(500);
        RecyclerView hottest = find(billboard.getWindow().getDecorView(), RecyclerView.class);
        assertEquals(shows.size(), scrollToEnd(hottest));
        hottest.scrollToPosition(0);
        Stub.run(300);
        assertTrue(texts(hottest.getChildAt(0)).contains(mostOnline(shows).get(0)));
    }

    @Test
    public void gameBillboardRanksEachChannelFollowsAndOpensRooms() {
        Activity home = gameTab(home());
        Activity billboard = tapOpens(home, home.findViewById(R.id.main_toolbar_list));
        assertTrue(billboard instanceof GameBillboardFrame);
        assertEquals(Arrays.asList("MOBA精选", "射击专区"), texts(billboard.findViewById(R.id.tab_page_indicator_nav_view_ind)));
        View stars = page(billboard);
        List<Map<String, Object>> mobaStars = anchors("category", "101", "star", "1");
        Collections.sort(mobaStars, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                // Subtracting b from a sorts by fans in descending order, so index 0 is the
                // expected left place and index 1 the middle place.
                return StubData.num(b, "fans", 0) - StubData.num(a, "fans", 0);
            }
        });
        assertEquals(StubData.str(mobaStars.get(0), "name"), ((TextView) stars.findViewById(R.id.left_name)).getText().toString());
        assertEquals(StubData.str(mobaStars.get(1), "name"), ((TextView) stars.findViewById(R.id.middle_name)).getText().toString());

        // follows are kept by the server for the device, so the anchor may already be followed
        TextView follow = (TextView) stars.findViewById(R.id.left_follow);
        String followed = billboard.getString(R.string.live_detail_view_attention_selected);
        // Records the button's state before the tap, so the check holds whether the server already
        // had this follow or not.
        boolean before = followed.equals(follow.getText().toString());
        tap(follow);
        Stub.run(1000);
        String tourist = ((LiveApplication) RuntimeEnvironment.getApplication()).getPreferenceStore().getTouristUid();
        String first = StubData.str(mobaStars.get(0), "id");
        // One tap toggles the server's follow set for the device's tourist uid.
        assertEquals(!before, Stub.server().getFollows(tourist).contains(first));
        // Reads the page again, so the check sees the button as the page shows it now.
        assertEquals(!before, followed.equals(((TextView) page(billboard).findViewById(R.id.left_follow)).getText().toString()));
        Activity room = tapOpens(billboard, stars.findViewById(R.id.left_icon));
        assertEquals(first, room.getIntent().getStringExtra("extra_live_id"));
        assertEquals(room.getString(R.string.live_detail_frame_title), ((Toolbar) room.findViewById(R.id.common_toolbar)).getTitle().toString());
        // The icon's room carries the star list origin and position 0 as its record params.
        assertEquals("&from=star&pos=0", room.getIntent().getStringExtra("record_params"));

        tap(text(billboard.findViewById(R.id.tab_page_indicator_nav_view_ind), "射击专区"));
        Stub.run(1000);
        // The second channel has no stars in the data, so its page is empty.
        assertEmpty(page(billboard));

        // the hot ranking, through the star/hot switch's callback (the screen keeps its buttons hidden)
        ((GameBillboardFrame) billboard).onRightSelected();
        Stub.run(1000);
        View hot = page(billboard);
        List<String> mostOnline = mostOnline(anchors("category", "101"));
        assertEquals(mostOnline.get(0), ((TextView) hot.findViewById(R.id.left_name)).getText().toString());
        // the first three share the header row
        assertEquals(mostOnline.size() - 2, scrollToEnd(find(hot, RecyclerView.class)));
    }

    /**
     * Passes when no list is shown, or the shown list's adapter is empty, and the desc view is
     * found and shown.
     */
    private static void assertEmpty(View container) {
        RecyclerView list = find(container, RecyclerView.class);
        assertTrue(list == null || list.getAdapter().getItemCount() == 0);
        View desc = container.findViewById(R.id.desc);
        assertNotNull(desc);
        assertTrue(desc.isShown());
    }

    // ---- what the test data holds ----

    /** The data's anchors that match each key and value: category, platform, column, star, or one of the tags. */
    private static List<Map<String, Object>> anchors(String... keyValues) {
        // keyValues are read as key, value pairs. With no arguments, match stays true and every
        // anchor is returned.
        StubData data = Stub.server().getData();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : data.anchors) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                String key = keyValues[i];
                if (key.equals("tags")) {
                    // A tag matches when it is one of the anchor's tag ids, not the whole value.
                    match &= StubData.strings(a, key).contains(keyValues[i + 1]);
                } else {
                    // column has no field of its own and is derived through columnOf. Other keys
                    // compare the anchor's field as a string; for example, ("platform", "1",
                    // "category", "202") keeps anchors with both values.
                    match &= (key.equals("column") ? String.valueOf(data.columnOf(a)) : StubData.str(a, key)).equals(keyValues[i + 1]);
                }
            }
            if (match) {
                out.add(a);
            }
        }
        return out;
    }

    /** The anchors' names, live ones first, each part by online count. */
    private static List<String> mostOnline(List<Map<String, Object>> anchors) {
        // Sorts a copy, so the caller's list keeps the data order.
        List<Map<String, Object>> sorted = new ArrayList<>(anchors);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                // Live values are subtracted b minus a, so live 1 sorts before live 0. Ties on
                // live fall back to online count, highest first.
                int live = StubData.num(b, "live", 0) - StubData.num(a, "live", 0);
                return live != 0 ? live : StubData.num(b, "online", 0) - StubData.num(a, "online", 0);
            }
        });
        List<String> names = new ArrayList<>();
        for (Map<String, Object> a : sorted) {
            names.add(StubData.str(a, "name"));
        }
        return names;
    }

    // ---- the way a user goes ----

    /** The launcher, then the screen it opens (the home screen). */
    private static Activity home() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The splash is built with the launcher intent, then given 2500 ms to start home, which
        // launch() builds from the recorded intent.
        Activity splash = Robolectric.buildActivity(SplashFrame.class, main).setup().get();
        Stub.run(2500);
        return launch(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Returns the same home activity so a call can be chained into tapOpens.
     */
    private static Activity gameTab(Activity home) {
        tap(text(home.findViewById(R.id.live_tab_layout), "游戏"));
        Stub.run(1500);
        return home;
    }

    private static Activity launch(Intent intent) {
        // A null intent means the tap or call started nothing, and the test fails here.
        assertNotNull(intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, so its views are laid
            // out before the wait for loading.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Stub.run(1500);
            return activity;
        } catch (ClassNotFoundException e) {
            // Rethrown as an assertion failure, so the helper needs no throws clause.
            throw new AssertionError(e);
        }
    }

    private static Activity tapOpens(Activity from, View view) {
        tap(view);
        // getNextStartedActivity takes the intent recorded by the starting screen, so each tap
        // opens the screen it itself started.
        return launch(shadowOf(from).getNextStartedActivity());
    }

    /** Taps the view: its nearest ancestor that takes taps, or the item of a list it is in. */
    private static void tap(View view) {
        assertTrue(view + " not shown", view.isShown());
        View v = view;
        // Climbs to the nearest clickable ancestor; if none is found, the click goes to the
        // topmost view reached.
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                // Items inside an AdapterView are clicked through the list's item listener. The
                // assertion fails when no listener handled the click.
                assertTrue(list.performItemClick(v, position, list.getItemIdAtPosition(position)));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Scrolls the list to its end until no more items come, and gives the number of items. */
    private static int scrollToEnd(RecyclerView list) {
        // Starting at -1 makes the loop run at least once. It stops when a 500 ms wait after
        // scrolling to the last item adds nothing; for example, five items in pages of two give 2,
        // 4, 5 and then 5 again.
        int count = -1;
        while (count != list.getAdapter().getItemCount()) {
            count = list.getAdapter().getItemCount();
            // Math.max keeps the position at 0 for an empty list.
            list.scrollToPosition(Math.max(0, count - 1));
            Stub.run(500);
        }
        return count;
    }

    // ---- what the screen shows ----

    private static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    private static TextView text(View root, String text) {
        // Matches only a shown TextView whose whole text equals the given string.
        TextView found = find(root, TextView.class, text);
        assertNotNull("no \"" + text + "\" on screen", found);
        return found;
    }

    /** The current page of the screen's pager. */
    private static View page(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.tab_layout_viewpager);
        // Asks the adapter for the item at the current position, and the cast requires it to be a
        // fragment; its view is the page.
        Object page = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return ((Fragment) page).getView();
    }

    private static RecyclerView list(Activity activity) {
        return find(page(activity), RecyclerView.class);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, null);
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // A hidden view is skipped together with its whole subtree.
        if (!v.isShown()) {
            return null;
        }
        // Checks the view before its children, depth first, so the first match in layout order
        // wins.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        // Empty texts are left out, so the lists compare only visible words, in layout order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
