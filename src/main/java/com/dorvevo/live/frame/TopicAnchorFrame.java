/*
 * Shows the anchors of one topic and lets the user share the topic. The topic id comes from a
 * launching URI or from intent extras. The anchor list lives in TopicAnchorFragment, while a
 * separate topic-info request fills in the toolbar title and share content once onResult gets a
 * non-empty list. Back, from the key or the toolbar, opens the logo activity and finishes. Share
 * taps and successful shares are recorded with the topic id.
 */
package com.dorvevo.live.frame;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dorvevo.live.R;
import com.dorvevo.live.ShareToolbarActivity;
import com.dorvevo.live.account.ShareController;
import com.dorvevo.live.fragment.TopicAnchorFragment;
import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.model.TopicInfo;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.task.mark.EmptyIndexTaskMark;
import com.dorvevo.statistics.StatApi;

import java.util.List;

public class TopicAnchorFrame extends ShareToolbarActivity implements TaskCallback {
    private FragmentManager fragmentManager;

    private String topicId;
    private TopicAnchorFragment anchorListFragment;
    private String recordParams;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	final int layoutId = R.layout.anchor_list_frame;
	setContentView(layoutId);
	fragmentManager = getSupportFragmentManager();
	final Intent intent = getIntent();
	final Uri data = intent.getData();
	// A URI launch reads the id query parameter and carries no record params; any other launch
	// takes both values from extras.
	if (data != null) {
	    topicId = data.getQueryParameter("id");
	    recordParams = null;
	} else {
	    topicId = intent.getStringExtra("id");
	    recordParams = intent.getStringExtra("record_params");
	}

	// Only starts the topic info request. Share content is set later in onResult.
	buildShareText(topicId);

	// A fragment found by tag is reused, otherwise one is built for this topic.
	anchorListFragment = (TopicAnchorFragment) fragmentManager.findFragmentByTag("fragment_tag_anchor_list");
	if (anchorListFragment == null) {
	    anchorListFragment = TopicAnchorFragment.newInstance(topicId,recordParams);
	}

	fragmentManager.beginTransaction().replace(R.id.anchor_list_container, anchorListFragment, "fragment_tag_anchor_list").commit();
    }

    private void buildShareText(final String topicId) {
	// The empty index task mark is what lets onResult recognise this reply.
	final EmptyIndexTaskMark task = application.getTaskScheduler().createEmptyIndexTaskMark();
	application.getAnchorTask().requestTopicInfoList(this, task, topicId);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	if (KeyEvent.KEYCODE_BACK == keyCode) {
	    onBackNavigation();
	    return true;
	}
	return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onBackNavigation() {
	gotoLogoActivity(true);
	finish();
    }

    @Override
    protected String getToolbarTitle() {
	return super.getToolbarTitle();
    }

    @Override
    public void onResult(final TaskMark mark, final ActionException exception, final Object object) {
	// Only a successful reply with at least one topic changes anything; otherwise the title and
	// share content stay unset.
	if (mark instanceof EmptyIndexTaskMark && mark.getTaskStatus() == 0) {
	    final List<TopicInfo> list = (List<TopicInfo>) object;
	    if(list.size() >0) {
		String title = list.get(0).getTitle();
		final Toolbar toolbar = getToolbar();
		toolbar.setTitle(title);
		// The share link is the server host plus a format resource, with topicId filling its
		// placeholder.
		final String url = String.format("http://"+AMApplication.serverHost+getString(R.string.share_web_url_host_topic), topicId);
		final String desc = title;
		final Resources resources = getResources();
		// The share image comes from AccessChecker and must be a bitmap drawable, or the cast
		// below fails.
		final int imageId = AccessChecker.nextFemaleFailIcon();
		final Drawable drawable = resources.getDrawable(imageId);
		final Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
		setShareContent(resources.getString(R.string.share_title), desc, bitmap, url);
	    }
	}

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
	final int menuId = item.getItemId();
	if(menuId == R.id.action_share) {
	    AnalyticManager.trackEvent(this, "11005", "专题-分享");
	    // Both events are recorded for the share item before the superclass handles the menu
	    // selection.
	    StatApi.recordEvent(this, 120201, topicId);
	}
	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShareSuccess(final ShareController.ShareTarget target) {
	super.onShareSuccess(target);
	// Recorded after the superclass has handled the successful share.
	StatApi.recordEvent(this, 120202, topicId);
    }
}
