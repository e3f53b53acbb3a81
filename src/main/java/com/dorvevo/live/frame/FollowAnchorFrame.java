/*
 * Hosts the followed-anchor list fragment in this screen's container. If the fragment manager
 * already holds a fragment under the list's tag, that fragment is reused, so recreation never adds
 * a second one. A follow-success message only sets a flag, and the list reloads in onResume, so
 * follow changes made elsewhere show up when the screen returns. Back goes through
 * onBackNavigation, which calls gotoLogoActivity(true) and then finishes.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.fragment.FollowAnchorFragment;
import com.dorvevo.live.mob.stat.AnalyticManager;

/**
 * 主播列表的界面.
 */
public class FollowAnchorFrame extends ToolbarActivity {
	public static final String TAG = FollowAnchorFrame.class.getSimpleName();
	private FragmentManager fragmentManager;
	private FollowAnchorFragment anchorListFragment;
	/**
	 * Set by each follow-success message and cleared in onResume after the reload, so several
	 * messages between two resumes cause a single loadData call.
	 */
	boolean refreshOnResume = false;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 关注状态变更，回到界面时刷新列表
		case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS : {
			refreshOnResume = true;
		}
			break;
		}
	}

	@Override
	protected void onBackNavigation() {
		gotoLogoActivity(true);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anchor_list_frame);
		fragmentManager = getSupportFragmentManager();
		anchorListFragment = (FollowAnchorFragment) fragmentManager
				.findFragmentByTag("fragment_tag_anchor_list");
		// Null on first creation. After recreation the fragment manager restores the tagged
		// fragment, and adding it again would stack a second copy in the container.
		if (anchorListFragment == null) {
			anchorListFragment = FollowAnchorFragment.newInstance();
			fragmentManager
					.beginTransaction()
					.add(R.id.anchor_list_container, anchorListFragment, "fragment_tag_anchor_list")
					.commit();
		}
		// The event is tracked in every onCreate, including one after recreation, when
		// isOutsideEntrance is true.
		if (isOutsideEntrance()) {
			AnalyticManager.trackEvent(this, "8001",
					"通知栏：点击（关注）");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and sent through onBackNavigation, so the superclass never handles it.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onBackNavigation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (refreshOnResume) {
			if (anchorListFragment != null)
				anchorListFragment.loadData();
			// Cleared even when the fragment is null, so a skipped reload is not retried on a
			// later resume.
			refreshOnResume = false;
		}
	}

	@Override
	protected String getToolbarTitle() {
		return getString(R.string.my_follow_title);
	}
}
