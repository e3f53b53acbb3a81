/*
 * Web page view whose client stops the WebView from loading URLs that are not http(s) or that end
 * in .apk, and hands them to an outside app instead. Other URLs load in the WebView as usual.
 */
package com.dorvevo.live.view.web;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.util.ApkUtils;

public class LiveWebPage extends WebViewPage {

    public LiveWebPage(Context context) {
        super(context);
    }

    public LiveWebPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWebPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPage page) {
        return new LiveWebPageClient(page);
    }

    private class LiveWebPageClient extends WebViewPageClient {

        /**
         * Time of the last outside launch; because it starts at 0, the first launch always passes
         * the interval check.
         */
        private long lastLaunchTime;

        public LiveWebPageClient(WebViewPage page) {
            super(page);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // let the base client record the current url
            super.shouldOverrideUrlLoading(view, url);
            boolean override = false;
            // "https" also starts with "http", so only other schemes and .apk links reach this
            // branch. They are blocked even when nothing gets launched.
            if (!url.startsWith("http") || url.endsWith(".apk")) {
                override = true;
                Context context = getContext();
                if (ApkUtils.canOpen(context)) {
                    long now = System.currentTimeMillis();
                    // Drops repeated taps: launches at 1000 ms and 2500 ms are 1500 ms apart,
                    // which is not over 2000, so the second is ignored.
                    if (now - lastLaunchTime > CLICK_INTERVAL_MS) {
                        lastLaunchTime = now;
                        FrameNavigator.openUriExternal(context, Uri.parse(url));
                    }
                }
            }
            return override;
        }
    }

    private static long CLICK_INTERVAL_MS = 2000L;
}
