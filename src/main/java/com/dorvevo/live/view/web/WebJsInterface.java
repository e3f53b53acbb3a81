/*
 * Bridge object whose @JavascriptInterface methods page scripts can call. They can open a live
 * detail, switch off JavaScript in the WebView, and read or set a flag the app reads through
 * WebJsHandler.shouldOverrideUrlLoading. The flag starts as true.
 */
package com.dorvevo.live.view.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.ui.web.WebJsHandler;

/**
 * js操作接口
 */

public class WebJsInterface implements WebJsHandler {

    private WebView webView;
    private LiveApplication app;
    private boolean allowOverride = true;

    public WebJsInterface(WebView webView) {
        this.webView = webView;
        this.app = (LiveApplication) LiveApplication.getInstance();
    }

    @JavascriptInterface
    public void handleShowLiveDetailFrame(String parmStr) {
        // The script's string goes unchanged to FrameNavigator.openLiveDetail.
        FrameNavigator.openLiveDetail(app, parmStr, null, false);
    }

    @JavascriptInterface
    public void forbidJavascript() {
        // Page script calls this on the JavaScript bridge thread; WebView is used on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(false);
            }
        });
    }

    @Override
    @JavascriptInterface
    public boolean shouldOverrideUrlLoading() {
        return allowOverride;
    }

    @JavascriptInterface
    public void setShouldOverrideUrlLoading(boolean alloOverrieUrlloading) {
        // Changes what shouldOverrideUrlLoading returns on every later call.
        allowOverride = alloOverrieUrlloading;
    }
}
