/*
 * FrameLayout that creates its WebView on the first loadUrl and stacks loading and error views
 * over it. WebViewPageClient shows the loading view when a page starts and hides it when the page
 * finishes. When the page at currentUrl fails over http, the client sets loadFailed and shows the
 * error view. A reload clears that state; it is triggered by the error view's button, or by a
 * network-change message once the network is back. destroyWebView drops the WebView, so the next
 * loadUrl builds a fresh one.
 */
package com.dorvevo.live.view.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.util.StorageUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.ui.view.micloading.MicLoadingView;

import java.io.File;
import java.util.Map;

public class WebViewPage extends FrameLayout {

    protected LiveApplication app;
    protected WebView webView;
    /**
     * The last page URL asked for, whether by loadUrl or by link navigation in the client. reload
     * loads it again, and error handling compares failing URLs against it.
     */
    protected String currentUrl;

    /**
     * Set by showErrorPage and cleared by reload; handleMessage reloads only while it is set.
     */
    protected boolean loadFailed = false;

    private View loadingView;
    private View errorView;

    public WebViewPage(Context context) {
        super(context);
        initApp();
    }

    public WebViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initApp();
    }

    public WebViewPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initApp();
    }

    private void initApp() {
        app = (LiveApplication) LiveApplication.getInstance();
    }

    public void loadUrl(String url) {
        if (webView == null) {
            // Lazy creation: the first call, or the first one after destroyWebView, replaces all
            // children with a new WebView.
            initWebView();
        }
        currentUrl = url;
        Map<String, String> extraHeaders = getExtraHeaders();
        // Subclasses can return headers from getExtraHeaders; the default null uses the plain
        // load.
        if (extraHeaders != null) {
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    protected Map<String, String> getExtraHeaders() {
        return null;
    }

    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            // With the field null, the checks in onPause, onResume, reload, goBack and the other
            // WebView methods skip their work until loadUrl builds a new WebView.
            webView = null;
        }
    }

    public void reload() {
        if (webView != null) {
            loadFailed = false;

            // With a stored URL the page goes back through loadUrl, so extra headers are sent
            // again. The plain reload is used only when no URL was stored.
            if (StringUtils.isEmpty(currentUrl)) {
                webView.reload();
            } else {
                loadUrl(currentUrl);
            }
            hideError();
        }
    }

    public void handleMessage(int what) {
        switch (what) {
            case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE:
                // Reloads only when the last main-page load failed, so a network change never
                // resets a page that loaded fine.
                if (NetworkChecker.isNetworkAvailable(app) && loadFailed) {
                    reload();
                }
                break;
        }
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = createLoadingView();
        } else {
            // Removing the view before adding it keeps it from being added twice, which would
            // throw because it already has a parent. Adding it last puts it above the WebView.
            removeView(loadingView);
        }
        FrameLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        addView(loadingView, layoutParams);
    }

    public void hideLoading() {
        if (loadingView != null) {
            removeView(loadingView);
        }
    }

    public void showError() {
        if (errorView == null) {
            errorView = createErrorView();
        } else {
            removeView(errorView);
        }
        FrameLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        addView(errorView, layoutParams);
    }

    public void hideError() {
        if (errorView != null) {
            removeView(errorView);
        }
    }

    protected void loadJavascript(String script) {
        if (webView != null && !StringUtils.isEmpty(script)) {
            // A "javascript:" URL runs the script in the current page; empty scripts and a missing
            // WebView are ignored.
            webView.loadUrl("javascript:" + script);
        }
    }

    /**
     * The value of the named cookie of the current page, up to the next ';'; null if absent.
     */
    protected String getPageParameter(String key) {
        String value = null;
        String cookie = webView == null ? null : CookieManager.getInstance().getCookie(webView.getUrl());
        if (!StringUtils.isEmpty(cookie)) {
            // The "; " prefix lets the first cookie match like the others and stops "atok=" from
            // matching key "tok". For "a=1; tok=xy; b=2" the index is 5, which is where "tok"
            // starts in the unprefixed string. So substring(5 + 3 + 1) gives "xy; b=2", and
            // cutting at ';' leaves "xy".
            int index = ("; " + cookie).indexOf("; " + key + "=");
            if (index != -1) {
                cookie = cookie.substring(index + key.length() + 1);
                int end = cookie.indexOf(";");
                value = end != -1 ? cookie.substring(0, end) : cookie;
            }
        }
        return value;
    }

    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    protected void initWebView() {
        // Clears any loading or error view left from earlier, so the new WebView is the bottom
        // child. The error view is created here and reused by showError.
        removeAllViews();

        webView = createWebView();
        LayoutParams layoutParams = generateDefaultLayoutParams();
        addView(webView, layoutParams);

        errorView = createErrorView();
    }

    protected WebView createWebView() {
        WebView webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.requestFocusFromTouch();

        setupClient(webView);

        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setTextZoom(100);
        settings.setAppCachePath(getWebCachePath());
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // Size in bytes, that is 1 MiB.
        settings.setAppCacheMaxSize(1048576l);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        return webView;
    }

    protected void setupClient(WebView webView) {
        WebViewClient webViewClient = createWebViewClient(this);
        // Subclasses change URL handling by overriding createWebViewClient; a null return leaves
        // the WebView's default client in place.
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
    }

    public WebViewClient createWebViewClient(WebViewPage page) {
        return new WebViewPageClient(page);
    }

    private String getWebCachePath(){
        String storageRoot = StorageUtils.getStorageRoot();
        // The cache lives at <storage root>/<channel id>/web_cache, and the directory is created
        // if missing. With no storage root the returned path is null.
        if (storageRoot != null) {
            storageRoot += File.separator + app.getChannelId() + File.separator + "web_cache";
            File cacheFile = new File(storageRoot);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }

            if (StorageUtils.isInternalPath(storageRoot)) {
                StorageUtils.deleteParentDirs(storageRoot, StorageUtils.getInternalFilesRoot() + File.separator + app.getChannelId());
            }
        }
        return storageRoot;
    }

    protected View createLoadingView() {
        return new MicLoadingView(app);
    }

    protected View createErrorView() {
        View errorView = LayoutInflater.from(getContext()).inflate(R.layout.not_found_view, this, false);
        View reloadButton = errorView.findViewById(R.id.reloadBtn);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button retries only when the network is up; otherwise it just shows a
                // hint toast.
                if (NetworkChecker.isNetworkAvailable(app)) {
                    reload();
                } else {
                    CustomToast.makeText(getContext(), R.string.no_network_refresh_error_hint, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return errorView;
    }

    protected class WebViewPageClient extends WebViewClient {

        protected WebViewPage page;

        public WebViewPageClient(WebViewPage page) {
            this.page = page;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Records link navigation as the current URL, so a later failure of the new page is
            // matched in onReceivedError.
            currentUrl = url;
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            page.hideLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            page.showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only the main page's failure shows the error view. A failing URL equal to currentUrl
            // qualifies, and errors for other URLs, such as page resources, are ignored. A null
            // URL is passed on as "http" so it passes the checks in showErrorPage.
            if (failingUrl == null) {
                showErrorPage(view, "http");
            } else if (failingUrl.equals(currentUrl)) {
                showErrorPage(view, failingUrl);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Same rule as the older overload, applied to the request-based callback.
            String failingUrl = request.getUrl().toString();
            if (failingUrl == null) {
                showErrorPage(view, "http");
            } else if (failingUrl.equals(currentUrl)) {
                showErrorPage(view, failingUrl);
            }
        }

        protected void showErrorPage(WebView view, String failingUrl) {
            if (!failingUrl.contains("127.0.0.1") && !failingUrl.contains("localhost") && failingUrl.startsWith("http")) {
                loadFailed = true;
                page.showError();
            }
        }
    }
}
