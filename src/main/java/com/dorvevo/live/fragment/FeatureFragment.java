/*
 * Shows the featured page. A FeaturePage built with the value 1 is bound to the scheduler's shared
 * switch task mark and refreshed by loadData. Banner animation start and stop messages are
 * forwarded from onMessage to the page's receivers.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.dorvevo.live.R;
import com.dorvevo.live.view.feature.FeaturePage;

/**
 * 精品推荐
 */

public class FeatureFragment extends BaseAnchorListFragment {
    private static final String TAG = FeatureFragment.class.getSimpleName();
    private FeaturePage featurePage;

    public static final FeatureFragment newInstance() {
        FeatureFragment fragment = new FeatureFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView() {
        featurePage = new FeaturePage(activity, getSwipeRefreshLayout(), 1);
        featurePage.bindTaskMark(application.getTaskScheduler().getSwitchTaskMark());
        featurePage.setResumeRefresh(true);
        return featurePage;
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            case R.id.MSG_APP_ACTION_START_BANNER_ANIMATION:
            case R.id.MSG_APP_ACTION_STOP_BANNER_ANIMATION:
                // Messages can arrive before createContentView has built the page, and then they
                // are not forwarded. Other message types are left to the superclass alone.
                if (featurePage != null) {
                    featurePage.dispatchToReceivers(message);
                }
                break;
        }
    }

    @Override
    protected void loadData() {
        featurePage.startRefresh();
    }
}
