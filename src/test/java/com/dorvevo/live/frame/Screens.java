package com.dorvevo.live.frame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.Stub;
import com.dorvevo.stub.StubData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test helpers for the room screens: starting what the app starts, reading the screen, media. */
final class Screens {

    /** URLs (DataSources) the app's MediaPlayers were given, in order. */
    static final List<DataSource> played = new ArrayList<DataSource>();

    /** The data the tests' stub server answers from. */
    static StubData data() {
        return Stub.server().getData();
    }

    /** The first anchor of the data that fits. */
    static Map<String, Object> anchor(Predicate<Map<String, Object>> fits) {
        for (Map<String, Object> a : data().anchors) {
            if (fits.test(a)) {
                return a;
            }
        }
        throw new AssertionError("the test data has no such anchor");
    }

    /** Whether the app's tourist (or user) follows the anchor on the server. */
    static boolean followed(Map<String, Object> anchor) {
        LiveApplication app = (LiveApplication) RuntimeEnvironment.getApplication();
        return Stub.server().getFollows(app.getPreferenceStore().getTouristUid()).contains(StubData.str(anchor, "id"));
    }

    static boolean live(Map<String, Object> anchor) {
        return StubData.num(anchor, "live", 0) == 1;
    }

    /** The anchor's videos in the data's order. */
    static List<Map<String, Object>> videos(Map<String, Object> anchor) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> v : data().videos) {
            if (StubData.str(anchor, "id").equals(StubData.str(v, "anchor"))) {
                out.add(v);
            }
        }
        return out;
    }

    /** The app of the anchor's platform, or null. */
    static Map<String, Object> platformApp(Map<String, Object> anchor) {
        return StubData.map(data().platformOf(anchor), "app");
    }

    /**
     * Robolectric's MediaPlayer plays only media it knows: every URL is taken as a stream that
     * renders its first frame after 100 ms and runs for ten minutes.
     */
    static void registerStreams() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 0);
            info.scheduleInfoAtOffset(100, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
    }

    static boolean wasPlayed(String url) {
        return played.contains(DataSource.toDataSource(url));
    }

    /** Builds the activity the intent names, as Android would, and lets it load. */
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            @SuppressWarnings("unchecked")
            T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
            Stub.run(1500);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher as Android does and returns the screen it opens (MainFrame). */
    static Intent launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashFrame.class, main).setup().get();
        Stub.run(3000);
        return started(splash);
    }

    /** The activity the application context was last asked to start (FrameNavigator from outside a screen). */
    static Intent startedByApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Texts of the shown TextViews below the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the shown view with this text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Stub.run(300);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private Screens() {
    }
}
