/*
 * Drives SearchFrame as a user would through the Screen helpers, answered by the stub server's
 * data. It covers hot words, suggestions while typing, submitted results, stored history,
 * suggestions that open other screens, and paging of the result list. Each test opens the screen
 * from the home page's search button or builds it directly. It types with Screen.search and reads
 * what is shown with Screen.texts. assertOpened checks the class of the next started activity and
 * one of its string extras.
 */
package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.ui.view.micloading.MicLoadingView;
import com.dorvevo.stub.StubData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchFrameTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    /**
     * Builds SearchFrame directly, without the home page, and gives its first loads 500 ms.
     */
    private static SearchFrame open() {
        SearchFrame frame = Robolectric.buildActivity(SearchFrame.class).setup().get();
        Stub.run(500);
        return frame;
    }

    @Test
    public void searchFromHomeShowsHotWordsSuggestionsResultsAndHistory() {
        Activity home = Screen.home();
        home.findViewById(R.id.main_toolbar_search).performClick();
        SearchFrame search = Screen.next(home, SearchFrame.class);
        // The hot words are shown before anything is typed.
        assertTrue(Screen.texts(search).containsAll(Arrays.asList("小鹿", "吃鸡", "唱歌", "MOBA", "街舞", "旅行")));

        // Typing without submitting shows suggestions only.
        Screen.search(search, "星", false);
        assertTrue(Screen.texts(search).containsAll(Arrays.asList("星光直播", "晨星", "星河")));

        Screen.search(search, "星", true);
        List<String> shown = Screen.texts(search);
        assertTrue(shown.containsAll(Arrays.asList("直播中", "未开播", "惊蛰", "晨星")));
        // a second search shows its own results in the tabs
        Screen.search(search, "白露", true);
        assertTrue(Screen.texts(search).containsAll(Arrays.asList("白露2", "白露")));

        // History is stored newest first and comma separated: searching 星 and then 白露 gives
        // "白露,星".
        assertEquals("白露,星", ((LiveApplication) search.getApplication()).getPreferenceStore().getSearchHistory());
        search.finish();
        // A newly opened search screen reads the stored history back.
        List<String> again = Screen.texts(open());
        assertTrue(again.containsAll(Arrays.asList("搜索历史", "白露", "星")));
    }

    @Test
    public void associatedWordsOpenTheirScreens() {
        SearchFrame search = open();
        Screen.search(search, "舞", false);
        Screen.click(search, "舞蹈");
        // Each kind of suggestion opens its own screen with its own extra: a category by id, a
        // keyword by a bracketed id list, a platform by id, and a live room by extra_live_id.
        assertOpened(search, CategoryFrame.class, "id", "203");
        Screen.click(search, "街舞");
        assertOpened(search, KeyWordAnchorFrame.class, "id", "[2031]");
        Screen.search(search, "星", false);
        Screen.click(search, "星光直播");
        assertOpened(search, PlatformAnchorListFrame.class, "id", "1");
        Screen.click(search, "星河");
        assertOpened(search, LiveDetailFrame.class, "extra_live_id", "1031");
    }

    @Test
    public void articleIdKeyOpensTheArticleWithoutLeavingASpinner() {
        SearchFrame search = open();
        Screen.search(search, "art1", true);
        assertOpened(search, ArticleWebFrame.class, "id", "art1");
        // Once the article screen is started, no MicLoadingView may still be shown on the search
        // screen.
        assertNull(Screen.find(search.getWindow().getDecorView(), MicLoadingView.class));
    }

    private static void assertOpened(Activity from, Class<?> type, String extra, String value) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so successive calls
        // check successive starts.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    @Test
    public void resultOfOneStatusIsOneListAndListsLoadTheNextPage() {
        SearchFrame search = open();
        Screen.search(search, "大寒", true);
        List<String> shown = Screen.texts(search);
        assertTrue(shown.contains("大寒"));
        // When all results share one status, a single list is shown, without the live-status
        // label.
        assertFalse(shown.contains("直播中"));

        // every live anchor ("X的直播间"): 20 come with the grouped reply, the list asks for the
        // next page as it shows them
        int live = 0;
        // Counts live anchors by summing the live field, where a missing field counts as 0.
        for (Map<String, Object> anchor : Screen.data().anchors) {
            live += StubData.num(anchor, "live", 0);
        }
        // More than 20 are needed, so the full count can only be reached by loading a further
        // page.
        assertTrue(live > 20);
        Screen.search(search, "直播间", true);
        // The extra second lets the list's next-page requests come back before counting.
        Stub.run(1000);
        assertEquals(live, Screen.list(search).getAdapter().getItemCount());
    }

    @Test
    public void keyWithoutResultShowsRandomAnchorsAndEmptyKeyIsRefused() {
        SearchFrame search = open();
        // A blank key is refused with a toast, and the hot-word section stays on screen.
        Screen.search(search, "  ", true);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(Screen.texts(search).contains("热门搜索"));

        Screen.search(search, "zzz", true);
        assertTrue(Screen.texts(search).contains("没有找到相关主播，看看大家都在看什么吧"));
        // With no match, the list falls back to six anchors.
        assertEquals(6, Screen.list(search).getAdapter().getItemCount());
    }
}
