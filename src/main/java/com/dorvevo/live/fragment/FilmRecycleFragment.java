/*
 * Shows the film list. createContentView builds a FilmRecycleView bound to a newly created list
 * task mark and hands it the swipe refresh layout after construction. loadData starts a refresh
 * only once that view exists.
 */
package com.dorvevo.live.fragment;

import android.view.View;

import com.dorvevo.live.view.main.FilmRecycleView;

/**
 * 影视列表页面
 */

public class FilmRecycleFragment extends BaseAnchorListFragment {
    private FilmRecycleView filmView;

    public static FilmRecycleFragment newInstance() {
        FilmRecycleFragment recycleFragment = new FilmRecycleFragment();

        return recycleFragment;
    }

    @Override
    protected View createContentView() {
        filmView = new FilmRecycleView(getContext());
        filmView.bindTaskMark(application.getTaskScheduler().createListTaskMark());
        filmView.setSwipeRefreshLayout(getSwipeRefreshLayout());
        filmView.setResumeRefresh(true);
        return filmView;
    }

    @Override
    protected void loadData() {
        if (filmView != null) {
            filmView.startRefresh();
        }
    }
}
