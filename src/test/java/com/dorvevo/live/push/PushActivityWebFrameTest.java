/*
 * Checks the activity web page a push opens. The navigator starts PushActivityWebFrame with an
 * activity id and a title, and the frame shows that title and loads the page URL built from the
 * id. Opened from outside, back starts the splash screen. An id the stub server does not know
 * makes the frame finish itself.
 */
package com.dorvevo.live.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.frame.PushActivityWebFrame;
import com.dorvevo.live.frame.SplashFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushActivityWebFrameTest {

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null if none,
     * because the container with the page id may wrap the WebView.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheActivityPageFromTheServer() {
        Stub.server();
        LiveApplication app = (LiveApplication) RuntimeEnvironment.getApplication();
        // The last argument is true here, which is the case the back check below relies on.
        FrameNavigator.openPushActivityWeb(app, "act1", "夏日活动", "", true);
        PushActivityWebFrame frame = Robolectric.buildActivity(PushActivityWebFrame.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Stub.run(500);
        assertEquals("夏日活动", ((Toolbar) frame.findViewById(R.id.toolbar)).getTitle());
        // The loaded URL is built from the activity id, act1 here.
        assertEquals("http://app.example/activity/act1.html", shadowOf(webView(frame.findViewById(R.id.liveWebPage))).getLastLoadedUrl());

        // opened from outside: back leaves for the start of the app
        frame.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Stub.run(0) runs the queued work, so the started splash activity is recorded before it
        // is read.
        Stub.run(0);
        assertEquals(SplashFrame.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anActivityTheServerDoesNotKnowClosesThePage() {
        Stub.server();
        LiveApplication app = (LiveApplication) RuntimeEnvironment.getApplication();
        // The stub server has no activity for this id, so once the lookup returns after 500 ms the
        // frame must be finishing.
        FrameNavigator.openPushActivityWeb(app, "act-gone", "夏日活动", "", true);
        PushActivityWebFrame frame = Robolectric.buildActivity(PushActivityWebFrame.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Stub.run(500);
        assertTrue(frame.isFinishing());
    }
}
