package com.dorvevo.live.frame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.stub.StubData;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What the tests of the search, filter and article screens do on a screen as a user would. */
final class Screen {

    /** The data the tests' stub server answers from. */
    static StubData data() {
        try {
            return new StubData(new File("src/test/resources/stub-data.json"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher as Android does and opens the screen it goes to (the home page). */
    static Activity home() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashFrame.class, launch).setup().get();
        Stub.run(3000);
        return next(splash, MainFrame.class);
    }

    /** Opens the screen the given one started last, which must be of the given type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Stub.run(500);
        return activity;
    }

    /** Types a key into the search bar and, if asked, taps "search". */
    static void search(Activity searchFrame, String key, boolean submit) {
        ((EditText) searchFrame.findViewById(R.id.search_top_edit)).setText(key);
        Stub.run(300);
        if (submit) {
            searchFrame.findViewById(R.id.search_top_search).performClick();
            Stub.run(500);
        }
    }

    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (TextView t : textViews(activity.getWindow().getDecorView(), new ArrayList<TextView>())) {
            out.add(t.getText().toString());
        }
        return out;
    }

    static void click(Activity activity, String text) {
        for (TextView t : textViews(activity.getWindow().getDecorView(), new ArrayList<TextView>())) {
            if (t.getText().toString().equals(text)) {
                // a label inside a clickable item: the item takes the tap
                View v = t;
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                Stub.run(300);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" on " + texts(activity));
    }

    /** The shown list of the screen (the first RecyclerView on screen). */
    static RecyclerView list(Activity activity) {
        return find(activity.getWindow().getDecorView(), RecyclerView.class);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<TextView> textViews(View v, List<TextView> out) {
        if (!v.isShown()) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                textViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private Screen() {
    }
}
