/*
 * Lists the anchors the user follows, requesting each next page through the anchor task.
 * createAdapter wraps the base adapter in a footer adapter. After every load the base class
 * handles the result first. On task status 0, a tab-count refresh message is then dispatched and a
 * bottom-padding footer is attached; any other status removes the footer. An empty view with two
 * messages, a wait view padded above the bottom tabs, and item clicks that open live detail
 * complete it.
 */
package com.dorvevo.live.view.usercenter;

import android.content.Context;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.task.mark.FollowAnchorListTaskMark;
import com.dorvevo.live.ui.browser.HeaderFooterAdapter;
import com.dorvevo.live.view.AAnchorInfoRecycleView;

import java.util.List;

public class FollowAnchorListView extends AAnchorInfoRecycleView implements TaskCallback {
    /**
     * Inflated in createAdapter and added or removed by setFootViewByTask; its layout params are
     * replaced before each add.
     */
    private View footerView;
    private FooterWrapperAdapter footerAdapter;

    public FollowAnchorListView(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        super(context, swipeRefreshLayout);
    }

    @Override
    protected void requestData(TaskMark task) {
        // Any TaskMark other than FollowAnchorListTaskMark throws ClassCastException here.
        FollowAnchorListTaskMark followAnchorListTaskMark = (FollowAnchorListTaskMark) task;
        PageInfo pageInfo = followAnchorListTaskMark.getPageInfo();
        app.getAnchorTask().queryFollowAnchorListProtocol(this, followAnchorListTaskMark,
                pageInfo.getNextPageIndex(), pageInfo.getPageSize());
    }

    @Override
    protected View createEmptyView() {
        // Inflated with a null root, so the layout root's own layout_ attributes are not applied.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.no_data_empty_view, null, false);
        ((TextView) emptyView.findViewById(R.id.desc)).setText(R.string.no_follow_text);
        ((TextView) emptyView.findViewById(R.id.desc2)).setText(R.string.no_follow_text_2);
        return emptyView;
    }

    @Override
    protected void onItemsLoaded(List<LiveRoomItem> items) {
        super.onItemsLoaded(items);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        RecyclerView.Adapter wrapperAdapter = super.createAdapter();
        // The RecyclerView receives footerAdapter, which wraps the base adapter, and not the base
        // adapter directly.
        footerAdapter = new FooterWrapperAdapter(layoutManager, wrapperAdapter);
        // attachToRoot is false, so the footer only enters the list when setFootViewByTask adds
        // it.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.main_page_footer, this, false);
        return footerAdapter;
    }

    @Override
    public void onDataLoaded(TaskMark task, ActionException e, Object result) {
        // The base class handles the result first; the tab message and footer update follow for
        // the same task.
        super.onDataLoaded(task, e, result);
        sendTabLayoutNumMessage(task);
        setFootViewByTask(task);
    }

    private void sendTabLayoutNumMessage(TaskMark task) {
        if (task instanceof FollowAnchorListTaskMark) {
            // Only status 0 of a FollowAnchorListTaskMark sends the tab-count refresh; other marks
            // and statuses send nothing.
            if (task.getTaskStatus() == 0) {
                //关注数量刷新
                Message msg = Message.obtain();
                msg.what = R.id.MSG_APP_ACTION_FLUSH_TAB_LAYOUT_NUM;
                dispatchMessage(msg);
            }
        }
    }

    private void setFootViewByTask(TaskMark task) {
        // footerAdapter stays null until createAdapter has run. Until then, task results leave the
        // footer alone.
        if (footerAdapter != null) {
            if (task.getTaskStatus() == 0) {
                int footerViewHeight = getResources().getDimensionPixelOffset(R.dimen.follow_list_bottom_padding);
                // Height comes from follow_list_bottom_padding and width fills the parent.
                footerView.setLayoutParams(new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.MATCH_PARENT, footerViewHeight));
                footerAdapter.addFooterView(footerView);
            } else {
                footerAdapter.removeFooterView(footerView);
            }
        }
    }

    @Override
    protected View createStatusWaitView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mui__status_layout, null);
        int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.bottom_tablayout_height);
        // Bottom padding equal to the bottom tab layout height replaces any padding the layout
        // set.
        view.setPadding(0, 0, 0, paddingBottom);
        return view;
    }

    @Override
    protected void onItemClicked(LiveRoomItem obj) {
        // Opens the room's live detail with its id and title, then tracks the click.
        FrameNavigator.openLiveDetail(getContext(), obj.getRoomId(), obj.getTitle(), false);
        //统计
        AnalyticManager.trackEvent(app, "21000", "我的:关注主播-击关注主播列表卡片");
    }

    /**
     * Adds nothing to HeaderFooterAdapter; it holds the layout manager and wrapped adapter passed
     * from createAdapter.
     */
    protected class FooterWrapperAdapter extends HeaderFooterAdapter {
        public FooterWrapperAdapter(RecyclerView.LayoutManager manager, RecyclerView.Adapter adapter) {
            super(manager, adapter);
        }
    }
}
