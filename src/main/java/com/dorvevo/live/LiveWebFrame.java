/*
 * Shows one web page in a WebViewPage under a toolbar. The launching intent's "web_url" extra
 * gives the page and its "title" extra gives the toolbar title. Without a URL it shows a toast and
 * finishes. Back steps through the page history and then closes, and the toolbar's navigation icon
 * also closes. The options menu opens the same URL in an external browser, message 100 is passed
 * to the page, and other messages go to BaseActivity.
 */
package com.dorvevo.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.view.web.WebBrowserLauncher;
import com.dorvevo.live.view.web.WebViewPage;

public class LiveWebFrame extends BaseActivity {

    private WebViewPage webPage;
    private String webUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_web_frame);

        setupToolbar();

        // The page view comes from the layout, so it exists before either loadPage or
        // finishWithError runs.
        webPage = (WebViewPage) findViewById(R.id.liveWebPage);

        Intent intent = getIntent();

        webUrl = intent.getStringExtra("web_url");
        if (!StringUtils.isEmpty(webUrl)){
            webPage.loadPage(webUrl);
        } else {
            finishWithError();
        }
    }

    private void setupToolbar() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (null != toolbar) {

            Intent intent = getIntent();
            String webTitle = intent.getStringExtra("title");
            // Falls back to the idol_studio string when the extra is missing or empty.
            toolbar.setTitle(StringUtils.isEmpty(webTitle) ? getString(R.string.idol_studio) : webTitle);

            setSupportActionBar(toolbar);

            toolbar.setTitleTextColor(getResources().getColor(R.color.dark_toolbar_text_color));

            toolbar.setNavigationIcon(R.drawable.navigation_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveWebFrame.this.finish();
                }
            });
        }
    }

    private void finishWithError(){
        Toast.makeText(this,R.string.error_finish_toast,Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy also runs after finishWithError, so the page is reset even when no URL was
        // loaded.
        webPage.onPageReset();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // With no history left, back finishes at once; unlike the main frame, no second press
            // is needed.
            if (webPage != null && webPage.canGoBack()) {
                webPage.onFallBack();
                return true;
            } else {
                finish();
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_live_web_frame, menu);
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: {
                if (null!= webPage){
                    webPage.notifyMessage(100);
                }
                break;
            }
            // Any message other than 100 goes to BaseActivity.
            default: super.handleMessage(msg);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean res = true;

        switch (id){
            case R.id.action_browser:{
                // Opens the URL from the intent, not the page's current address, so after in-page
                // navigation the browser gets the starting page.
                WebBrowserLauncher.openInBrowser(this,webUrl);
                break;
            }
            // For items this menu does not handle, the result is whatever the superclass returns.
            default: res = super.onOptionsItemSelected(item);
        }

        return res;
    }
}
