/*
 * Shows a web page for the url in the "web_url" extra. The toolbar title comes from the "title"
 * extra, or from the app name when that is empty, and an empty url shows an error toast and
 * finishes. The back key steps through the page's history before closing, the menu can open the
 * url in an external browser, and network-change messages are forwarded to the page.
 */
package com.dorvevo.live.frame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.ApkUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.web.WebViewPage;

public class LiveWebFrame extends BaseActivity {
    private Toolbar toolbar;
    private WebViewPage webPage;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_web_frame);
        Intent intent = getIntent();
        url = intent.getStringExtra("web_url");
        title = intent.getStringExtra("title");
        // A missing or empty title falls back to app_name.
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        setupToolbar(title);
        webPage = (WebViewPage) findViewById(R.id.liveWebPage);
        // The page view is already looked up here, so the error path finishes without loading
        // anything.
        if (StringUtils.isEmpty(url)) {
            showErrorAndFinish();
        } else {
            webPage.loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the web page follows the activity lifecycle.
        if (webPage != null) {
            webPage.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webPage != null) {
            webPage.onResume();
        }
    }

    private void setupToolbar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.dark_toolbar_text_color));
            toolbar.setNavigationIcon(R.drawable.navigation_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar back icon closes the screen directly and skips web history,
                    // unlike the back key.
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_live_web_frame, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_browser:
                // The url is opened externally only when a browser is available, and the event is
                // tracked only if opening returns true.
                if (ApkUtils.isBrowserAvailable(this)) {
                    if (FrameNavigator.openUriExternal(this, Uri.parse(url))) {
                        AnalyticManager.trackEvent(this, "5009",
                                "\u76f4\u64ad\u8be6\u60c5\uff1a\u5728\u6d4f\u89c8\u5668\u6253\u5f00");
                    }
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void showErrorAndFinish() {
        CustomToast.makeText(this, R.string.error_finish_toast, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key first goes back in the page's history, and when there is none the activity
        // finishes. Either way the key counts as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webPage != null && webPage.canGoBack()) {
                webPage.goBack();
                handled = true;
            } else {
                finish();
                handled = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webPage.destroyWebView();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE:
                // Network changes reach the page by message id, and every other message goes to
                // the base class.
                if (webPage != null) {
                    webPage.handleMessage(R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE);
                }
                break;
            default:
                super.onMessage(msg);
                break;
        }
    }

}
