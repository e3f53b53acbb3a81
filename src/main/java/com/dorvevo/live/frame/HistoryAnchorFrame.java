/*
 * Hosts the browsing-history fragment and drives its delete mode from the options menu. No field
 * holds the fragment, so each handler looks it up by tag and sees the instance that is attached
 * now. The delete and cancel items switch the mode and invalidate the menu. onPrepareOptionsMenu
 * then shows the item that fits the current mode, or neither item when the history is empty. Back,
 * by key or toolbar, first leaves delete mode and navigates only when that mode was off.
 * History-changed messages go to the fragment, and clear messages only refresh the menu.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.fragment.HistoryFragment;

public class HistoryAnchorFrame extends ToolbarActivity {
	/**
	 * Returns true only when it used up a back action by turning delete mode off. It invalidates
	 * the menu so the cancel item is swapped back for the delete item.
	 */
	private boolean dismissDeleteMode() {
		HistoryFragment historyFragment = (HistoryFragment) getSupportFragmentManager()
				.findFragmentByTag("fragment_tag_history");
		if (historyFragment != null) {
			if (historyFragment.isDeleteMode()) {
				historyFragment.setDeleteMode(false);
				invalidateOptionsMenu();
				return true;
			}
		}
		return false;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only the default branch passes a message to super, so the two codes handled here never
		// reach the base class.
		switch (msg.what) {
		// 交给历史列表处理
		case R.id.MSG_APP_ACTION_ANCHOR_HISTORY_CHANGED : {
			HistoryFragment historyListFragment = (HistoryFragment) getSupportFragmentManager()
					.findFragmentByTag("fragment_tag_history");
			if (historyListFragment != null) {
				historyListFragment.onMessage(msg);
			}
		}
			break;
		// 刷新菜单状态
		case R.id.MSG_APP_ACTION_ANCHOR_HISTORY_CLEAR : {
			// Reruns onPrepareOptionsMenu, which reads the history size again to decide which
			// items are visible.
			invalidateOptionsMenu();
		}
			break;
		default : {
			super.handleMessage(msg);
		}
			break;
		}
	}

	@Override
	protected void onBackNavigation() {
		if (!dismissDeleteMode())
			super.onBackNavigation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_anchor_frame);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm
				.findFragmentByTag("fragment_tag_history");
		// A restored fragment is reused, and a new one is made only when none is found. replace
		// puts it in content_frame under the tag the other methods look up.
		if (fragment == null)
			fragment = HistoryFragment.newInstance();
		fm.beginTransaction()
				.replace(R.id.content_frame, fragment,
						"fragment_tag_history").commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.history_anchor_frame, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// In delete mode, back only leaves that mode. In every other case the key goes to the
			// superclass.
			if (dismissDeleteMode())
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		HistoryFragment historyFragment = (HistoryFragment) getSupportFragmentManager()
				.findFragmentByTag("fragment_tag_history");
		// With no fragment attached, both items fall through to super.
		if (historyFragment != null) {
			switch (item.getItemId()) {
			case R.id.action_delete : {
				historyFragment.setDeleteMode(true);
				invalidateOptionsMenu();
				return true;
			}
			case R.id.action_delete_cancel : {
				historyFragment.setDeleteMode(false);
				invalidateOptionsMenu();
				return true;
			}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		HistoryFragment historyFragment = (HistoryFragment) getSupportFragmentManager()
				.findFragmentByTag("fragment_tag_history");
		// The count comes from the app's history manager, not from the fragment. With 0 entries
		// both items are hidden, even while delete mode is on.
		int dataCount = app.getAnchorHistoryManager().getHistory().size();
		if (historyFragment != null && dataCount > 0) {
			if (historyFragment.isDeleteMode()) {
				menu.findItem(R.id.action_delete).setVisible(false);
				menu.findItem(R.id.action_delete_cancel).setVisible(true);
			} else {
				menu.findItem(R.id.action_delete).setVisible(true);
				menu.findItem(R.id.action_delete_cancel).setVisible(false);
			}
		} else {
			menu.findItem(R.id.action_delete).setVisible(false);
			menu.findItem(R.id.action_delete_cancel).setVisible(false);
		}
		return true;
	}

	@Override
	protected String getToolbarTitle() {
		return getString(R.string.history_frame_title);
	}
}
