/*
 * Shows a ranking list for one category. newInstance packs column, cid, sort and record params,
 * and onCreate unpacks them. createContentView then passes all four to createRankTaskMark and
 * binds the result to a list view that refreshes on resume.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorvevo.live.task.mark.RankTaskMark;
import com.dorvevo.live.view.rank.RankAnchorInfoListView;

public class RankFragment extends BaseAnchorListFragment {

	public static final String TAG = RankFragment.class.getSimpleName();
	/**分区ID*/
	private String cid;
	private int column;
	private String recordParams;
	private int sort;
	private RankAnchorInfoListView rankListView;

	public static RankFragment newInstance(int column, String cid, int sort, String recordParams) {

		Bundle args = new Bundle();
		args.putInt("column", column);
		args.putString("cid", cid);
		args.putInt("sort", sort);
		args.putString("record_params", recordParams);

		RankFragment fragment = new RankFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// A missing column reads as -1 rather than 0.
		column = args.getInt("column", -1);
		cid = args.getString("cid");
		sort = args.getInt("sort");
		recordParams = args.getString("record_params");
	}

	@Override
	protected View createContentView() {
		rankListView = new RankAnchorInfoListView(activity, getSwipeRefreshLayout());
		RankTaskMark anchorListTask = application.getTaskScheduler().createRankTaskMark(column, cid, sort, recordParams);
		rankListView.bindTaskMark(anchorListTask);
		rankListView.setResumeRefresh(true);
		return rankListView;
	}

	@Override
	protected void loadData() {
		// Pull-to-refresh from the base class restarts the rank list; rankListView exists once
		// onCreateView has run.
		rankListView.startRefresh();
	}

}
