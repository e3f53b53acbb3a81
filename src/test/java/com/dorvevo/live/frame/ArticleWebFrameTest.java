/*
 * Follows the path from a search key to ArticleWebFrame and checks the article page. It checks the
 * title and loaded URL, and that the WebViewClient and the JavaScript bridge both open rooms. It
 * checks that share shows ShareView and that the share link, fetched over the network, contains
 * the article title. Finally, an HTTP error on the main frame must load the bundled error page.
 * Screen helpers drive the search and read the next started screen, while webView and mainFrame
 * build the inputs passed to the web client.
 */
package com.dorvevo.live.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.account.ui.ShareView;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.ui.web.MWebViewClient;
import com.dorvevo.live.view.web.WebJsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ArticleWebFrameTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    @Test
    public void articleKeyOpensTheArticleWithRoomLinksAndShare() throws Exception {
        SearchFrame search = Robolectric.buildActivity(SearchFrame.class).setup().get();
        Stub.run(500);
        // The key ART1 leads to the article screen, which is read from the next started intent.
        Screen.search(search, "ART1", true);
        ArticleWebFrame article = Screen.next(search, ArticleWebFrame.class);
        Stub.run(500);
        assertEquals("新版连看上线", ((Toolbar) article.findViewById(R.id.common_toolbar)).getTitle());
        WebView web = webView(article.findViewById(R.id.live_web_view));
        // Robolectric's web view records the requested URL, so only the request is checked here,
        // not the page content.
        assertEquals("http://app.example/article/art1.html", shadowOf(web).getLastLoadedUrl());

        // a room link and the page's script bridge open the room
        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the client handled the link itself rather than letting the web view load it.
        // Stub.run lets the room lookup finish before the started screen is read.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://liveplay?id=1035"));
        Stub.run(1000);
        // The room opened by the link is read from the activity's queue, while the one opened by
        // the bridge below is read from the application's queue.
        assertRoom(shadowOf(article).getNextStartedActivity(), "1035");
        ((WebJsInterface) shadowOf(web).getJavascriptInterface("mWebJSHandler")).handleShowLiveDetailFrame("1010");
        Intent room = shadowOf(article.getApplication()).getNextStartedActivity();
        assertEquals(LiveDetailFrame.class.getName(), room.getComponent().getClassName());
        assertEquals("1010", room.getStringExtra("extra_live_id"));

        // share offers the targets; the shared link shows the article
        shadowOf(article).clickMenuItem(R.id.action_share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareView);
        // The host comes from AMApplication.serverHost, and the path from a string resource whose
        // format takes the article id, here art1.
        String link = String.format("http://" + AMApplication.serverHost + article.getString(R.string.share_web_url_host_article), "art1");
        // This is a real HTTP GET to the server. The \A delimiter makes next() return the whole
        // body as one token.
        try (Scanner page = new Scanner(new URL(link).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("新版连看上线"));
        }

        // a page the server does not have shows the bundled 404 page
        client.onReceivedHttpError(web, mainFrame("http://app.example/article/gone.html"),
                new WebResourceResponse("text/plain", "utf-8", 404, "Not Found", Collections.<String, String>emptyMap(), new ByteArrayInputStream(new byte[0])));
        assertEquals(MWebViewClient.ERROR_PAGE_URL, shadowOf(web).getLastLoadedUrl());
        // The bundled asset is read directly, because the web view only records that the error URL
        // was requested.
        try (InputStream in = article.getAssets().open("web/error/404.htm")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }
    }

    private static void assertRoom(Intent intent, String id) {
        String screen = intent.getComponent().getClassName();
        // The room link may open either the video screen or the web room screen. Both are
        // accepted, and the live id inside the RoomInfo extra is compared.
        assertTrue(screen, screen.equals(VideoBoxFrame.class.getName()) || screen.equals(LiveWebDetailFrame.class.getName()));
        assertEquals(id, ((RoomInfo) intent.getSerializableExtra("extra_live_detail")).getLiveId());
    }

    /** The page's web view; it stays hidden behind the loading view until the page has loaded. */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        // The loop condition fails at once for a view that is not a group, so any leaf view other
        // than a WebView gives null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebResourceRequest mainFrame(final String url) {
        // A main-frame GET for the given URL, with no gesture, no redirect and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
