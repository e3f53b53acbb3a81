/*
 * Wraps a list view supplied by each subclass in a full-size swipe-to-refresh container and turns
 * every pull-to-refresh into a loadData call. Subclasses build their content in createContentView,
 * which runs inside onCreateView, so getSwipeRefreshLayout already returns the container at that
 * point.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.view.CustomSwipeToRefresh;

public abstract class BaseAnchorListFragment extends BaseFragment<LiveApplication>
		implements SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout swipeRefreshLayout;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The container is built before createContentView is called so that subclasses can hand it
		// to their list views.
		swipeRefreshLayout = new CustomSwipeToRefresh(activity);
		swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		swipeRefreshLayout.addView(createContentView());
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_gray);
		return swipeRefreshLayout;
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	/**
	 * Called once per onCreateView; the view it returns becomes the container's only child.
	 */
	protected abstract View createContentView();

	protected abstract void loadData();
}
