/*
 * Web page that wires a LiveWebViewClient and a WebJsInterface into the WebView it is given. The
 * same interface object serves as the client's JS handler and is exposed to page scripts as
 * "mWebJSHandler". Its loading view gets a white background.
 */
package com.dorvevo.live.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.ui.web.MWebPage;

/**
 * web显示页
 */

public class LiveWebView extends MWebPage<LiveApplication> {

    protected WebJsInterface jsInterface;

    public LiveWebView(Context context) {
        super(context);
    }

    public LiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupWebView(MWebPage<LiveApplication>.MWebView webView) {
        // A new interface is made for each WebView setup; the protected field keeps it for
        // subclasses.
        jsInterface = new WebJsInterface(webView);
        LiveWebViewClient webViewClient = new LiveWebViewClient(getContext(), app);
        webViewClient.setJsHandler(jsInterface);
        webView.setWebViewClient(webViewClient);

        webView.addJavascriptInterface(jsInterface, "mWebJSHandler");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Falls through to the default alert handling.
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    @Override
    protected View getLoadingView() {
        View v = super.getLoadingView();
        v.setBackgroundColor(getResources().getColor(R.color.common_white));
        return v;
    }
}
