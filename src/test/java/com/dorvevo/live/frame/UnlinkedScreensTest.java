/*
 * Starts screens that no menu of the app reaches, each built directly with Robolectric from an
 * intent carrying the extras it reads, and checks what it shows or loads. Where Robolectric lacks
 * platform behaviour, the tests supply it: a Wi-Fi connection, a MediaPlayer whose playback
 * parameters are not null, and a page-finished callback for the web view. The follow and history
 * lists are filled first through the application's own managers, so their screens read what the
 * app stored. The private helpers build intents, open a screen and let it load, and walk the view
 * tree for texts or for a view of a given type.
 */
package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.LiveMainFrame;
import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.mob.model.MediaInfo;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.model.LiveDetail;
import com.dorvevo.live.ui.web.MWebPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The screens that no menu opens, started with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

    private LiveApplication app;

    @Before
    public void setUp() {
        Stub.server();
        app = (LiveApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void videoFramePlaysTheStreamAndShowsTheRoomInItsNavigation() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one before VideoFrame starts, so checks of
        // the active network see Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The room travels as extra_live_detail. The name set here is what the navigation title
        // must show.
        LiveDetail detail = new LiveDetail();
        detail.setId("1001");
        detail.setName("青禾");
        detail.setSourceCode("星光直播");
        String url = "http://app.example/files/live/1001.m3u8";
        VideoFrame frame = open(VideoFrame.class, intent(VideoFrame.class)
                .putExtra("extra_live_url", url).putExtra("extra_live_detail", detail));

        View video = frame.findViewById(R.id.video_frame_video_view);
        // The stream URL from extra_live_url is the one the VideoView was given.
        assertEquals(url, shadowOf((android.widget.VideoView) video).getVideoURIString());
        // Robolectric's player keeps no playback parameters; the platform's never returns null.
        shadowOf((android.widget.VideoView) video).getOnPreparedListener().onPrepared(new android.media.MediaPlayer() {
            @Override
            public PlaybackParams getPlaybackParams() {
                return new PlaybackParams();
            }
        });
        // A touch down on the video shows the navigation popup, read as the application's latest
        // PopupWindow.
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        PopupWindow nav = shadowOf(app).getLatestPopupWindow();
        assertTrue(nav.isShowing());
        assertEquals("青禾", ((TextView) nav.getContentView().findViewById(R.id.video_navigation_title)).getText().toString());
    }

    @Test
    public void webFramesLoadTheGivenPage() {
        String url = "http://app.example/live/1001.html";
        WebFrame web = open(WebFrame.class, intent(WebFrame.class).putExtra("web_url", url).putExtra("title", "青禾"));
        assertTrue(texts(web).contains("青禾"));
        // The first MWebPage.MWebView in depth-first order, even if it is not yet shown.
        MWebPage.MWebView page = find(web.getWindow().getDecorView(), MWebPage.MWebView.class);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Robolectric's web view loads nothing; the page's client is told the page finished.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        Stub.run(0);
        // Once the page has finished, the web view is shown.
        assertTrue(page.isShown());

        // LiveWebFrame takes the same extras and loads the URL in the first WebView of its tree.
        LiveWebFrame live = open(LiveWebFrame.class, intent(LiveWebFrame.class).putExtra("web_url", url).putExtra("title", "青禾"));
        assertTrue(texts(live).contains("青禾"));
        assertEquals(url, shadowOf(find(live.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void followAnchorFrameListsTheFollowedAnchors() {
        // The start gives the device its tourist identity, which follows are kept under.
        Robolectric.buildActivity(SplashFrame.class).setup();
        // The 3000 ms run lets the splash finish its start-up before the follow is made.
        Stub.run(3000);
        LiveDetail anchor = new LiveDetail();
        anchor.setId("1002");
        // Follows anchor 1002 through the app's own handler, so the list screen later shows that
        // anchor's name.
        app.getFollowPushHandler().followAnchor(anchor, 2);
        Stub.run(1000);
        FollowAnchorFrame frame = open(FollowAnchorFrame.class, intent(FollowAnchorFrame.class));
        assertTrue(texts(frame).contains("远山"));
    }

    @Test
    public void historyAnchorFrameListsTheWatchedAnchors() {
        // History is loaded first; then anchor id 1001 is added as an entry, and its name is
        // expected on the screen.
        app.getAnchorHistoryManager().loadHistory();
        Stub.run(0);
        app.getAnchorHistoryManager().addKeyword("1001");
        HistoryAnchorFrame frame = open(HistoryAnchorFrame.class, intent(HistoryAnchorFrame.class));
        assertTrue(texts(frame).contains("青禾"));
    }

    @Test
    public void bannerListFramesShowTheirAnchors() {
        // A MediaInfoCache holding one banner image is passed as extra_media to both banner
        // screens.
        MediaInfoCache media = new MediaInfoCache();
        media.addMediaInfo(new MediaInfo("media_banner", 1, "http://app.example/files/img/adv_s1.png"));
        CategoryAdvertiseBannerFrame adverts = open(CategoryAdvertiseBannerFrame.class, intent(CategoryAdvertiseBannerFrame.class)
                .putExtra("id", "s1").putExtra("title", "MOBA精选").putExtra("column", 2).putExtra("extra_media", media));
        // The title extra ends up on the collapsing toolbar, not on a TextView.
        assertEquals("MOBA精选", ((CollapsingToolbarLayout) adverts.findViewById(R.id.collapsing_toolbar_layout)).getTitle());
        assertTrue(texts(adverts).contains("远山"));

        KeyWordBannerAnchorFrame keyword = open(KeyWordBannerAnchorFrame.class, intent(KeyWordBannerAnchorFrame.class)
                .putExtra("id", "2021").putExtra("title", "唱歌").putExtra("extra_media", media));
        assertTrue(texts(keyword).contains("冬至"));
    }

    @Test
    public void liveMainFrameOpensThePortal() {
        // The portal screen loads its fixed address with a clientmark header, and adds a fixed
        // suffix to the web view's user agent.
        LiveMainFrame frame = open(LiveMainFrame.class, intent(LiveMainFrame.class));
        WebView web = find(frame.getWindow().getDecorView(), WebView.class);
        assertEquals("http://live-portal.example", shadowOf(web).getLastLoadedUrl());
        assertEquals("401", shadowOf(web).getLastAdditionalHttpHeaders().get("clientmark"));
        assertTrue(web.getSettings().getUserAgentString().endsWith(" HiLivePhone"));
    }

    private Intent intent(Class<? extends Activity> screen) {
        // An explicit intent naming the screen class, as the app would build it.
        return new Intent(app, screen);
    }

    /**
     * setup() creates, starts and resumes the screen. The 1000 ms run then lets its loads come
     * back.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Stub.run(1000);
        return activity;
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Unlike Screens.texts, empty texts are kept. Hidden views are left out by isShown, which also
     * checks their ancestors.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first view of the type in depth-first order, shown or not, or null if there is
     * none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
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
}
