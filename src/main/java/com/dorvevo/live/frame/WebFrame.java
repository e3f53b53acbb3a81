/*
 * Shows one page in a LiveWebView, taking its URL from the "web_url" extra and its toolbar title
 * from the "title" extra. Subclasses can override loadContent to choose what to load. The back key
 * moves through the page history before closing the screen.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.view.web.LiveWebView;

public class WebFrame extends ToolbarActivity {

    private LiveWebView webView;
    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_frame);

        webView = (LiveWebView) findViewById(R.id.live_web_view);

        // If reading the extra throws, the error is printed and url stays null, which loadContent
        // then passes on.
        try {
            url = getIntent().getStringExtra("web_url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        loadContent(savedInstanceState);
    }

    protected void loadContent(Bundle savedInstanceState) {
        loadUrl(url);
    }

    protected void loadUrl(String url) {
        webView.loadPage(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the previous page only when there is history and the current page is
            // not the bundled 404 error page. On that page, or with no history, back closes the
            // screen through onBackNavigation.
            if (webView != null && webView.canNavigateBack() && !"file:///android_asset/web/error/404.htm".equals(webView.getUrl())) {
                webView.navigateBack();
                result = false;
            } else {
                onBackNavigation();
                result = true;
            }
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    @Override
    protected void onBackNavigation() {
        // gotoLogoActivity(true) runs first, then the web view is released, and finish comes last.
        gotoLogoActivity(true);
        if (webView != null)
            webView.release();

        finish();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    protected String getToolbarTitle() {
       // Returns null when the opener put no "title" extra.
       return getIntent().getStringExtra("title");
    }
}
