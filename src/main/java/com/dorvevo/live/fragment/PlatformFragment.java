/*
 * Shows the anchor list for one platform and category. The arguments supply the id, the category
 * id, the record params and a showCategory flag, and createContentView binds a platform task mark
 * to the list view, setting its hasNextPage from that flag. The view reference is dropped in
 * onDestroyView, so setRefreshEnabled and the visibility hint only reach a live view.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorvevo.live.task.mark.PlatformAnchorListTaskMark;
import com.dorvevo.live.view.platform.PlatformAnchorListView;

/**
 * 平台信息
 */
public class PlatformFragment extends BaseAnchorListFragment {

	public static final String TAG = PlatformFragment.class.getSimpleName();
	public PlatformAnchorListView anchorListView;
	private int id;
	private String categoryId;
	@Nullable
	private String recordParams;
	private boolean showCategory;

	public static PlatformFragment newInstance(int id, String categoryId, @Nullable String recordParams, boolean showCategory) {
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("category_id", categoryId);
		args.putString("record_params", recordParams);
		args.putBoolean("show_category", showCategory);

		PlatformFragment fragment = new PlatformFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// getInt returns 0 and getBoolean returns false for missing keys.
		id = args.getInt("id");
		categoryId = args.getString("category_id");
		recordParams = args.getString("record_params");
		showCategory = args.getBoolean("show_category");
	}

	/**
	 * Does nothing before the view exists or after onDestroyView clears it.
	 */
	public void setRefreshEnabled(boolean enabled) {
		if (anchorListView != null) {
			anchorListView.setRefreshEnable(enabled);
		}
	}

	@Override
	protected View createContentView() {

		// Built with the base class's container, so pull-to-refresh drives this view.
		anchorListView = new PlatformAnchorListView(activity, getSwipeRefreshLayout());
		PlatformAnchorListTaskMark anchorListTask = application.getTaskScheduler().createPlatformAnchorListTaskMark(id, categoryId);
		// recordParams may be null and is passed through unchanged.
		anchorListTask.setRecordParams(recordParams);
		anchorListView.bindTaskMark(anchorListTask);
		anchorListView.setResumeRefresh(true);

		if (showCategory) {
			anchorListView.hasNextPage = true;
		} else {
			anchorListView.hasNextPage = false;
		}

		return anchorListView;
	}

	@Override
	protected void loadData() {
		// Pull-to-refresh entry point from the base class.
		anchorListView.startRefresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// super runs first. onVisible is then called each time the page becomes visible after its
		// view exists; a hint that arrives before onCreateView finds anchorListView null and is
		// skipped.
		super.setUserVisibleHint(isVisibleToUser);

		if(isVisibleToUser && anchorListView != null) {
			anchorListView.onVisible();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// After this, setRefreshEnabled and setUserVisibleHint skip the list.
		anchorListView = null;
	}
}
