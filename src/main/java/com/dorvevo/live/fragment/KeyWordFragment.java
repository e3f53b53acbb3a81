/*
 * Lists anchors for one keyword. The keyword, which is stored under "id", the record params and
 * the column arrive through the arguments. createContentView builds a keyword task mark from them
 * and binds it to a list view that refreshes on resume.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorvevo.live.task.mark.KeyWordAnchorListTaskMark;
import com.dorvevo.live.view.keyword.KeyWordAnchorListView;

/**
 * 关键字主播列表fragment
 */
public class KeyWordFragment extends BaseAnchorListFragment {

	private String keyWord;

	public static final String TAG = KeyWordFragment.class.getSimpleName();
	private int column;
	@Nullable
	private String recordParams;
	public KeyWordAnchorListView anchorListView;

	public static KeyWordFragment newInstance(String id, String recordParams, int column) {
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("record_params", recordParams);
		args.putInt("column", column);

		KeyWordFragment fragment = new KeyWordFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		keyWord = args.getString("id");
		recordParams = args.getString("record_params");
		// A missing column reads as 0.
		column = args.getInt("column", 0);
	}

	@Override
	protected View createContentView() {
		anchorListView = new KeyWordAnchorListView(activity, getSwipeRefreshLayout());
		KeyWordAnchorListTaskMark anchorListTask = application.getTaskScheduler().createKeyWordAnchorListTaskMark(keyWord, column);
		// recordParams may be null and is passed through unchanged.
		anchorListTask.setRecordParams(recordParams);
		anchorListView.bindTaskMark(anchorListTask);
		anchorListView.setResumeRefresh(true);
		return anchorListView;
	}

	@Override
	protected void loadData() {
		// Runs on each pull-to-refresh through the base class; the view exists once onCreateView
		// has run.
		anchorListView.startRefresh();
	}
}
