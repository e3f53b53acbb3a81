/*
 * Loads pages of anchors for one platform and category into a recycler list, and keeps
 * pull-to-refresh on only while the list sits at its top. requestData asks the anchor task for the
 * next page described by the mark. handleResult then either loads the returned list or forwards a
 * map as an app message. The refreshEnabled flag is the caller's switch, and the scroll listener,
 * setRefreshEnable and onVisible each check it again against the scroll position.
 */
package com.dorvevo.live.view.platform;

import android.content.Context;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.task.mark.IdTaskMark;
import com.dorvevo.live.task.mark.PlatformAnchorListTaskMark;
import com.dorvevo.live.view.AAnchorInfoRecycleView;

import java.util.List;
import java.util.Map;

/**
 * Anchor list for one platform. Page loads and category-map results both arrive through
 * handleResult.
 */
public class PlatformAnchorListView extends AAnchorInfoRecycleView {
    /**
     * The caller's switch for pull-to-refresh. True does not turn refresh on by itself, because
     * updateRefreshEnabled also needs the list at its top.
     */
    private boolean refreshEnabled = true;
    /**
     * Set from outside; showCategoryText returns its value as it stands.
     */
    public boolean hasNextPage;

    public PlatformAnchorListView(Context context) {
        super(context);
    }

    public PlatformAnchorListView(Context context, SwipeRefreshLayout mSwipeRefreshLayout) {
        super(context, mSwipeRefreshLayout);

    }

    public void setRefreshEnable(boolean enable) {
        this.refreshEnabled = enable;
        updateRefreshEnabled(this.refreshEnabled);
    }

    /**
     * A page that comes into view applies the current pull-to-refresh setting to its list again.
     */
    public void onVisible() {
        updateRefreshEnabled(this.refreshEnabled);
    }

    /**
     * Pull-to-refresh is allowed only when three things hold: the first visible position is 0, the
     * first child's layoutManager.getDecoratedTop value equals the top padding, and enable is true. With no
     * child it is disabled; without a SwipeRefreshLayout nothing changes.
     */
    private void updateRefreshEnabled(boolean enable) {
        //如果设置了下啦控件
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        if (null != swipeRefreshLayout){
            View view = recyclerView.getChildAt(0);
            // setRecyclerViewParameters leaves the top padding at 0, so the first child must start
            // exactly at the top edge.
            int top = recyclerView.getPaddingTop();
            int firstPos = getFirstVisiblePosition();
            if (null != view && 0 == firstPos && top == layoutManager.getDecoratedTop(view) && enable) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    protected void setRecyclerViewParameters(RecyclerView recyclerView) {
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        recyclerView.addItemDecoration(createItemDecoration());
        recyclerView.setBackgroundResource(R.color.common_background);
        int padding = getResources().getDimensionPixelOffset(R.dimen.live_item_padding);
        // Padding is applied only on the right and bottom.
        recyclerView.setPadding(0, 0, padding, padding);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
                super.onScrolled(recyclerView, deltaX, deltaY);
                // Checked again on every scroll, so refresh turns off as soon as the first row
                // leaves the top and turns back on when it returns.
                updateRefreshEnabled(refreshEnabled);
            }
        });
    }

    @Override
    protected void requestData(TaskMark taskMark) {
        // The mark must be a PlatformAnchorListTaskMark or the cast throws. It carries the
        // platform id, category id, record params and paging state, and the request uses the next
        // page index with the page size.
        PlatformAnchorListTaskMark mark = (PlatformAnchorListTaskMark) taskMark;
        PageInfo pageInfo = mark.getPageInfo();
        int pltId = mark.getPlatformId();
        String cateId = mark.getCateId();
        app.getAnchorTask().queryPlatformAnchorList(this, taskMark, pltId, cateId, mark.getRecordParams(), pageInfo.getNextPageIndex(), pageInfo.getPageSize());
    }

    @Override
    protected boolean stopAutoRefresh() {
        return false;
    }

    @Override
    protected boolean showCategoryText() {
        return hasNextPage;
    }

    @Override
    protected void handleResult(TaskMark mark, Object result) {
        // Results with a non-zero status are ignored in both branches. An IdTaskMark result is
        // taken as a Map and posted to the app with the category flush message id. The result of
        // any other mark is taken as a List and loaded as items.
        if (!(mark instanceof IdTaskMark) && mark.getTaskStatus() == 0) {
            List list = (List) result;
            loadItems(mark, list);
        } else if ((mark instanceof IdTaskMark) && mark.getTaskStatus() == 0) {
            Map map = (Map) result;
            Message flushMsg = Message.obtain();
            flushMsg.what = R.id.MSG_APP_ACTION_PLAT_CATES_FLUSH;
            flushMsg.obj = map;
            app.postMessage(flushMsg);
        }
    }
}
