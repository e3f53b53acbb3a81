package com.dorvevo.live.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on the screens of these tests: open what the app starts, read and tap views. */
final class Screens {

    static LiveApplication app() {
        return (LiveApplication) RuntimeEnvironment.getApplication();
    }

    /** The page at the URL, as a browser reads it from the stub server. */
    static String page(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the next screen the app started that is of the given class (others are passed over). */
    static <T extends Activity> T openStarted(Class<T> screen) {
        return open(screen, started(screen));
    }

    /** The next intent the app started for the given screen, or null. */
    static Intent started(Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The first view of the given class below the view. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the share menu of the screen and then the given target in the share dialog. */
    static void share(Activity screen, int target) {
        shadowOf(screen).clickMenuItem(R.id.action_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.share_gridview);
        grid.getAdapter().getView(target, null, grid).performClick();
        Stub.run(300);
    }

    private Screens() {
    }
}
