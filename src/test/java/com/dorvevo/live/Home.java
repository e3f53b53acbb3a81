/*
 * Drives the app under Robolectric from SplashFrame to a set-up MainFrame, then gives the tests
 * lookups over its fragment and view trees. start() depends on started(), which empties the
 * application's queue of started-activity intents, so each call returns only the intents issued
 * since the previous one. page finds a fragment by type through nested child managers. item
 * scrolls a RecyclerView and idles the main looper so the row exists. texts, clickables, find and
 * tapText walk a view tree depth first in child order, and texts and clickables skip any subtree
 * that is not VISIBLE.
 */
package com.dorvevo.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.frame.SplashFrame;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: runs the program from the launcher to its home screen and reads what a list shows. */
final class Home {

    /** Launches the splash as Android would and opens the MainFrame it starts. */
    static MainFrame start() {
        // setup() takes the splash through create, start and resume. Stub.run(3000) then pumps the
        // main looper for about 4.5 s of wall time (3000 ms plus Stub's fixed 1500 ms), so the
        // splash's delayed work and network replies can start its next screens.
        Robolectric.buildActivity(SplashFrame.class).setup();
        Stub.run(3000);
        Intent main = null;
        // The splash can start more than one screen, so the loop keeps the last intent naming
        // MainFrame. If none names it, main stays null and the assertion below fails with expected
        // MainFrame and actual null.
        for (Intent intent : started()) {
            if (MainFrame.class.getName().equals(intent.getComponent().getClassName())) {
                main = intent;
            }
        }
        assertEquals(MainFrame.class.getName(), main == null ? null : main.getComponent().getClassName());
        // MainFrame is built from the intent the splash created, so it receives the same extras.
        MainFrame frame = Robolectric.buildActivity(MainFrame.class, main).setup().get();
        Stub.run(2000);
        // Empties the intents that MainFrame started while loading, so a test's next started() or
        // opened() sees only what its own actions start.
        started();
        return frame;
    }

    /** The activities started since the last call, in order. */
    static List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            list.add(intent);
        }
        return list;
    }

    /** The class name of the one activity the last action started, or null. */
    static String opened() {
        List<Intent> list = started();
        // Only the last intent counts: with starts A then B, this returns B's class name, and both
        // are consumed either way.
        return list.isEmpty() ? null : list.get(list.size() - 1).getComponent().getClassName();
    }

    /**
     * Searches the activity's fragments and their children. An absent page fails the test instead
     * of returning null.
     */
    static <T extends Fragment> T page(MainFrame frame, Class<T> type) {
        T page = page(frame.getSupportFragmentManager(), type);
        if (page == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return page;
    }

    /** The pages of the home screen's tabs are child fragments of its fragments. */
    private static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
        // A manager with no fragment list yields null rather than throwing.
        if (manager.getFragments() == null) {
            return null;
        }
        for (Fragment fragment : manager.getFragments()) {
            // A match at this level wins before its children are searched, so an outer fragment of
            // the type is preferred over a nested one.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            // Null entries are skipped, and only fragments that are added are searched further.
            if (fragment != null && fragment.isAdded()) {
                T page = page(fragment.getChildFragmentManager(), type);
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    /** The list position scrolled onto the screen, laid out. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Idling 100 ms of the main looper lets the scroll and layout pass run. Without it,
        // findViewByPosition returns null for a row that is not yet laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Returns the view itself or its first descendant of the type in depth-first child order, or
     * null. Unlike texts, it ignores visibility.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible text views, depth first. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view prunes its whole subtree, so texts inside an invisible parent are
        // never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so a blank label adds no entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The views with a click listener, depth first. */
    static List<View> clickables(View view) {
        List<View> views = new ArrayList<>();
        clickables(view, views);
        return views;
    }

    private static void clickables(View view, List<View> views) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with a listener is added and its children are still searched, so nested clickable
        // views both appear, parent first.
        if (view.hasOnClickListeners()) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickables(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** Taps the nearest clickable view around the text view that shows the text. */
    static void tapText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Climbs from the matched text view through its parents until one has a click listener, so
        // tapping a row's label clicks the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View withText(View view, String text) {
        // contentEquals compares by content against any CharSequence, including styled text. This
        // search ignores visibility.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Home() {
    }
}
