/*
 * Shows one article in a web view. onCreate asks the anchor task for the article's info with this
 * activity as the callback. onResult then sets the toolbar title, loads the returned URL and
 * prepares share content, or shows a not-found view when no URL comes back. Back walks the web
 * history first, and otherwise opens the logo screen and finishes. Share taps and successful
 * shares are recorded with the article id.
 */
package com.dorvevo.live.frame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.dorvevo.live.R;
import com.dorvevo.live.ShareToolbarActivity;
import com.dorvevo.live.account.ShareController;
import com.dorvevo.live.model.KeyValuePair;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.task.mark.NoteTaskMark;
import com.dorvevo.live.view.web.LiveWebView;
import com.dorvevo.statistics.StatApi;

public class ArticleWebFrame extends ShareToolbarActivity implements TaskCallback {


    private LiveWebView webView;
    private View notFoundView;

    private String articleId;
    private String articleTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_frame);
        webView = (LiveWebView) findViewById(R.id.live_web_view);
        notFoundView = findViewById(R.id.web_not_found);

        articleId = getIntent().getStringExtra("id");
        String recordParams = getIntent().getStringExtra("record_params");
        // The task mark carries the article id and the record parameters; the answer arrives in
        // onResult.
        NoteTaskMark noteTaskMark = application.getTaskScheduler().createNoteTaskMark(articleId);
        noteTaskMark.setRecordParams(recordParams);
        application.getAnchorTask().queryArticleInfo(this, noteTaskMark, articleId, recordParams);
    }


    protected void buildShareText(String url) {
        webView.loadPage(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The bundled 404 page is excluded, so Back from it leaves the screen instead of
            // returning to the page that failed.
            if (webView != null && webView.canNavigateBack() && !"file:///android_asset/web/error/404.htm".equals(webView.getUrl())) {
                webView.navigateBack();
                return false;
            } else {
                onBackNavigation();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBackNavigation() {
        // Leaving opens the logo activity first and then closes this one.
        gotoLogoActivity(true);
        finish();
    }


    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
    }

    @Override
    public void onResult(TaskMark task, ActionException exception, Object datas) {
        // Only status 0 is handled; for any other status the screen keeps its initial title and
        // content.
        if (task.getTaskStatus() == 0) {
            KeyValuePair keyValuePair = (KeyValuePair) datas;
            // The pair's key is the title, with the app name used when it is null; the pair's
            // value is the page URL.
            articleTitle = keyValuePair.getKey() == null ? getResources().getString(R.string.app_name) : keyValuePair.getKey();
            getToolbar().setTitle(articleTitle);
            if (keyValuePair.getValue() != null) {
                buildShareText(keyValuePair.getValue());
                // The share image is the next entry of AccessChecker's rotating female fail-icon
                // set, so successive shares may use different images.
                Bitmap bmp = ((BitmapDrawable) (getResources().getDrawable(AccessChecker.nextFemaleFailIcon()))).getBitmap();
                // The string resource is appended to the server host and used as a format pattern,
                // with articleId substituted into it.
                String url = String.format("http://" + AMApplication.serverHost + getString(R.string.share_web_url_host_article), articleId);
                setShareContent(getResources().getString(R.string.share_title), articleTitle, bmp, url);
            } else {
                notFoundView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            AnalyticManager.trackEvent(this, "11004", "文章-分享");
            StatApi.recordEvent(this, 120101, articleId);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShareSuccess(ShareController.ShareTarget target) {
        super.onShareSuccess(target);
        StatApi.recordEvent(this, 120102, articleId);
    }

}
