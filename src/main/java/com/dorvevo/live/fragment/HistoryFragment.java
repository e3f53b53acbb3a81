/*
 * Lists recently browsed anchors. createContentView binds the list view to a ping task mark and
 * enables refresh on resume, and every message the fragment receives is passed to that view.
 * deleteMode is only stored here and read back through its accessors.
 */
package com.dorvevo.live.fragment;

import android.os.Message;
import android.view.View;

import com.dorvevo.live.task.mark.PingTaskMark;
import com.dorvevo.live.view.history.HistoryAnchorInfoListView;

/**
 * 最近浏览
 */
public class HistoryFragment extends BaseAnchorListFragment {

	private HistoryAnchorInfoListView anchorListView;
	private boolean deleteMode;

	public boolean isDeleteMode() {
		return deleteMode;
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
	}

	public static HistoryFragment newInstance() {

		return new HistoryFragment();
	}

	@Override
	protected View createContentView() {

		anchorListView = new HistoryAnchorInfoListView(activity, getSwipeRefreshLayout());
		PingTaskMark anchorListTask = application.getTaskScheduler().createPingTaskMark();

		anchorListView.bindTaskMark(anchorListTask);
		anchorListView.setResumeRefresh(true);
		return anchorListView;
	}

	@Override
	protected void loadData() {
		// Pull-to-refresh entry point from the base class.
		anchorListView.startRefresh();
	}

	@Override
	public void onMessage(Message message) {
		// Every message goes to the list view once it exists, and super.onMessage is not called.
		if (anchorListView != null) {
			anchorListView.handleMessage(message);
		}
	}
}
