/*
 * Main portal page built on WebViewPage: it tags the user agent as phone or pad, adds the app's
 * HTTP headers to requests and loads a fixed home URL. Back navigation is left to the page's
 * script: canGoBack reads the pageIndex parameter, and goBack calls window.onFallBackEvent instead
 * of using WebView history. destroyWebView and loadHomePage both clear loadFailed, so a new load
 * starts without the earlier failure.
 */
package com.dorvevo.live.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.mob.service.BaseHttpService;

import java.util.Map;

/**
 * WebView 页面
 */
public class MainWebPage extends WebViewPage {

    public MainWebPage(Context context) {
        super(context);
    }

    public MainWebPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainWebPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    final String getAnchorName() {
        String p = null;
        try {
            // Any exception from the lookup or the decoding is printed, and the result stays null.
            p = StringUtils.decode(getPageParameter("anchorName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }


    private int getPageIndex() {
        int pageIndex = 0;
        try {
            // A missing or non-numeric value leaves 0, so canGoBack returns false; for example "3"
            // gives 3 and back is allowed.
            pageIndex = Integer.parseInt(getPageParameter("pageIndex"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageIndex;
    }

    @Override
    public WebViewClient createWebViewClient(WebViewPage fragment) {
        return new PageWebViewClient(this, fragment);
    }

    @Override
    public void destroyWebView() {
        super.destroyWebView();
        loadFailed = false;
    }

    @Override
    protected WebView createWebView() {
        WebView webView = super.createWebView();
        WebSettings webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // Appends HiLivePhone or HiLivePad after a space, chosen by the is_mobile_phone resource.
        webSettings.setUserAgentString(userAgent + " " + (getResources().getBoolean(R.bool.is_mobile_phone) ? "HiLivePhone" : "HiLivePad"));
        return webView;
    }

    @Override
    public boolean canGoBack() {
        return getPageIndex() > 0;
    }

    @Override
    protected Map getExtraHeaders() {
        return BaseHttpService.getHttpRequestHeaders(app, null);
    }

    @Override
    public void goBack() {
        loadJavascript("window.onFallBackEvent()");
    }

    public void loadHomePage() {
        loadFailed = false;
        loadUrl("http://live-portal.example");
    }

    /**
     * The page client of the main page: WebViewPage's client, bound to mainPage as its outer page
     * and reporting loading and errors to page.
     */
    static class PageWebViewClient extends WebViewPage.WebViewPageClient {

        PageWebViewClient(MainWebPage mainPage, WebViewPage page) {
            // A static class that extends an inner class must name its enclosing instance, here
            // mainPage, in a qualified super call.
            mainPage.super(page);
        }
    }
}
