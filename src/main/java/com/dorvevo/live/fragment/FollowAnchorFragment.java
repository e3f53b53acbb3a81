/*
 * Shows the followed-anchor list, bound to a newly created follow task mark. loadData is public so
 * UserCenterFragment can reload the list after a follow succeeds.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.view.View;

import com.dorvevo.live.task.mark.FollowAnchorListTaskMark;
import com.dorvevo.live.view.usercenter.FollowAnchorListView;

/**
 * 关注主播
 */
public class FollowAnchorFragment extends BaseAnchorListFragment {
    public static final String TAG = FollowAnchorFragment.class.getSimpleName();
    private FollowAnchorListView anchorListView;


    public static FollowAnchorFragment newInstance() {
        Bundle args = new Bundle();
        FollowAnchorFragment fragment = new FollowAnchorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView() {
        anchorListView = new FollowAnchorListView(activity, getSwipeRefreshLayout());
        FollowAnchorListTaskMark taskMark = application.getTaskScheduler().createFollowAnchorListTaskMark();
        anchorListView.bindTaskMark(taskMark);
        anchorListView.setResumeRefresh(true);
        return anchorListView;
    }

    @Override
    public void loadData() {
        // Requires createContentView to have run, since anchorListView is only set there. Callers
        // holding this fragment before its view exists must not call it.
        anchorListView.startRefresh();
    }

}
