/*
 * Main show tab. An anchor list fragment whose content is a ShowView bound to a marker task mark
 * and wired to the base class's swipe-refresh layout; it relayouts when a follow succeeds.
 */
package com.dorvevo.live.fragment;

import android.os.Message;
import android.view.View;

import com.dorvevo.live.R;
import com.dorvevo.live.view.main.ShowView;

public class ShowFragment extends BaseAnchorListFragment {
    private ShowView showView;

    public static ShowFragment newInstance() {
        return new ShowFragment();
    }

    @Override
    protected View createContentView() {
        this.showView = new ShowView(this.activity);
        this.showView.bindTaskMark(this.application.getTaskScheduler().createMarkerTaskMark());
        this.showView.setSwipeRefreshLayout(this.getSwipeRefreshLayout());
        this.showView.setResumeRefresh(true);
        return this.showView;
    }

    @Override
    protected void loadData() {
        // Skips the refresh while showView is null, that is, until createContentView has run.
        if (this.showView != null) {
            this.showView.startRefresh();
        }

    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            // FollowPushHandler.handleFollowResult posts this id after a follow change succeeds;
            // any other id is handled only by super.onMessage.
            case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS:
                this.showView.refreshLayout();
            default:
        }
    }
}
