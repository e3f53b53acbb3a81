/*
 * Shows a web page whose URL comes from a server request. onCreate reads a bus_id and an optional
 * title from the launching intent, then asks the anchor task for the URL under the profile task
 * mark. onResult either loads that URL into the WebViewPage or shows an error toast and closes.
 * Pause, resume, destroy and network-change messages are passed on to the WebViewPage. The toolbar
 * back arrow, the back key with no web history left and a failed request all leave through
 * closePage, which opens the logo activity before finishing.
 */
package com.dorvevo.live.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.task.mark.ProfileTaskMark;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.web.WebViewPage;

public class PushActivityWebFrame extends BaseActivity implements TaskCallback {
    /**
     * Set in onCreate before the request starts, so onResult and the lifecycle callbacks find it
     * in place.
     */
    private WebViewPage webPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_web_frame);
        webPage = (WebViewPage) findViewById(R.id.liveWebPage);
        Intent intent = getIntent();
        String bus_id = intent.getStringExtra("bus_id");
        String title = intent.getStringExtra("title");
        // The URL request starts before the toolbar is built; the page stays blank until
        // onResult loads the result.
        requestBusInfo(bus_id);
        // A missing or empty title extra falls back to the app name.
        setupToolbar(StringUtils.isEmpty(title)?getString(R.string.app_name):title);
    }

    @Override
    protected void onPause() {
        super.onPause();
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

    private void requestBusInfo(String bus_id) {
        // The scheduler supplies the profile task mark, and onResult recognises the reply by that
        // mark type, so results filed under any other mark are ignored here.
        ProfileTaskMark taskMark = application.getTaskScheduler().getProfileTaskMark();
        application.getAnchorTask().requestPushActivityResult(this, taskMark, bus_id);
    }

    private void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Without a toolbar in the layout the page still works but has no title or back arrow; the
        // back key can still close it.
        if (toolbar != null) {
            toolbar.setTitle(title);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.dark_toolbar_text_color));
            toolbar.setNavigationIcon(R.drawable.navigation_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
        }
    }

    /**
     * Used when the request fails or returns no URL, so the user is not left on a blank page.
     */
    private void showErrorAndFinish() {
        CustomToast.makeText(this, R.string.error_finish_toast, Toast.LENGTH_SHORT).show();
        closePage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history and only closes the page
        // when there is nothing left to go back to.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (webPage != null && webPage.canGoBack()) {
                webPage.goBack();
                return true;
            } else {
                closePage();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This is the shared exit path. gotoLogoActivity(true) runs before finish, so leaving this
     * page goes to the logo activity instead of just popping back.
     */
    protected void closePage() {
        gotoLogoActivity(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webPage.destroyWebView();
    }

    @Override
    public void onMessage(Message msg) {
        // Only network changes are handled here, and they are forwarded to the web page; every
        // other message goes to the base class.
        switch (msg.what) {
            case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE:
                if(webPage != null) {
                    webPage.handleMessage(R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE);
                }
                break;
            default:
                super.onMessage(msg);

        }
    }

    @Override
    public void onResult(TaskMark taskMark, ActionException taskException, Object o) {
        // A successful profile task loads the page; any other status shows a toast and closes it.
        if(taskMark instanceof ProfileTaskMark && taskMark.getTaskStatus() == 0){
            // The result object is taken as the URL string. A null or empty string counts as
            // failure, the same as a non-zero status.
            String url = (String) o;
            if(!StringUtils.isEmpty(url)) {
                webPage.loadUrl(url);
            } else {
                showErrorAndFinish();
            }
        } else if (taskMark instanceof ProfileTaskMark) {
            showErrorAndFinish();
        }
    }
}
