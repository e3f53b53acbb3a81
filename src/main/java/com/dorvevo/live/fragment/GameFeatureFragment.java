/*
 * Shows the game feature page. A FeaturePage built with the value 2 is bound to the scheduler's
 * exit task mark and refreshed by loadData. onMessage forwards the banner start and stop messages
 * and the game category grid flush message to the page's receivers.
 */
package com.dorvevo.live.fragment;

import android.os.Message;
import android.view.View;

import com.dorvevo.live.R;
import com.dorvevo.live.view.feature.FeaturePage;

/**
 * 游戏推荐Fragment
 */

public class GameFeatureFragment extends BaseAnchorListFragment {
    private FeaturePage featurePage;

    public static final GameFeatureFragment newInstance() {
        GameFeatureFragment gameFragment = new GameFeatureFragment();
        return gameFragment;
    }


    @Override
    protected View createContentView() {
        featurePage = new FeaturePage(activity, getSwipeRefreshLayout(), 2);
        featurePage.bindTaskMark(application.getTaskScheduler().getExitTaskMark());
        featurePage.setResumeRefresh(true);
        return featurePage;
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            case R.id.MSG_APP_ACTION_STOP_BANNER_ANIMATION:
            case R.id.MSG_APP_ACTION_START_BANNER_ANIMATION:
            case R.id.MSG_APP_ACTION_FLUSH_MAIN_GAME_CATEGORY_GRID:
                // The page is null until createContentView runs, and messages arriving before then
                // are dropped.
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
