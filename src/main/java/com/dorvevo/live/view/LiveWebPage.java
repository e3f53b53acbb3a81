package com.dorvevo.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

public class LiveWebPage extends WebViewPage {

    /**
     * Shared by every LiveWebPage instance because it is static.
     */
    static long timeoutMillis = 2000;
    private String requestedUrl;

    public LiveWebPage(Context context) {
        super(context);
    }

    public LiveWebPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveWebPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPage wp) {
        // Called from attachClient while the WebView is being created. There wp is this same page.
        return new LiveWebViewClient(this, wp);
    }

    @Override
    public void loadUrl(String url) {
        // Keeps the last requested URL in requestedUrl. The inherited url field is not changed, so
        // reload() does not use it.
        this.requestedUrl = url;
        super.loadUrl(url);
    }

}
