/*
 * Shows an anchor rank list loaded through RankTaskMark queries. It wraps the adapter built by
 * TagAnchorRecycleView in a header/footer adapter. Every request goes to queryRankAnchorList. A
 * refresh also logs an analytics event when the sort type is 4 or 6.
 */
package com.dorvevo.live.view.rank;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.task.mark.RankTaskMark;
import com.dorvevo.live.ui.browser.HeaderFooterAdapter;

/**
 * 主播榜单列表
 */

public class RankAnchorInfoListView extends TagAnchorRecycleView {
    /**
     * Header/footer wrapper around the adapter from the parent class. It stays null until
     * createAdapter runs.
     */
    private RankAnchorAdapter rankAdapter;

    public RankAnchorInfoListView(final Context context, final SwipeRefreshLayout swipeRefreshLayout) {
        super(context, swipeRefreshLayout);
    }

    @Override
    protected void setRecyclerViewParameters(RecyclerView recyclerView) {
        super.setRecyclerViewParameters(recyclerView);
        recyclerView.setBackgroundResource(R.color.common_background);
        // Only the right edge gets padding, sized by live_item_padding.
        recyclerView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.live_item_padding), 0);
    }

    @Override
    protected void requestData(TaskMark taskMark) {
        // Every mark passed here is cast to RankTaskMark; the next page index and page size come
        // from its PageInfo.
        RankTaskMark rankTaskMark = (RankTaskMark) taskMark;
        PageInfo pageInfo = rankTaskMark.getPageInfo();
        app.getAnchorTask().queryRankAnchorList(this, rankTaskMark, rankTaskMark.getColumn(), rankTaskMark.getCid(), rankTaskMark.getSortType(), pageInfo.getNextPageIndex(),
                pageInfo.getPageSize(), rankTaskMark.getExtra());
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The parent's adapter is built first and then wrapped. rankAdapter is assigned here and
        // nowhere else in this class.
        RecyclerView.Adapter adapter = super.createAdapter();
        rankAdapter = new RankAnchorAdapter(layoutManager, adapter);
        return rankAdapter;
    }

    @Override
    public boolean startRefresh() {
        // Logging happens after the base refresh starts, whatever it returns. A null taskMark
        // skips it, any sort type other than 4 or 6 logs nothing, and a non-null mark is assumed
        // to be a RankTaskMark.
        boolean result = super.startRefresh();
        if (null != taskMark) {
            int sortType = ((RankTaskMark) taskMark).getSortType();
            switch (sortType) {
                case 4:
                    // 最热
                    AnalyticManager.trackEvent(getContext(), "3003", "直播：最热刷新");
                    break;
                case 6:
                    // 最新
                    AnalyticManager.trackEvent(getContext(), "3002", "直播：最新刷新");
                    break;
            }
        }
        return result;
    }

    @Override
    public void onDataLoaded(TaskMark taskMark, ActionException actionException, Object data) {
        super.onDataLoaded(taskMark, actionException, data);
        if (rankAdapter == null) {
            return;
        }
    }

    protected class RankAnchorAdapter extends HeaderFooterAdapter {

        public RankAnchorAdapter(final RecyclerView.LayoutManager layoutManager, final RecyclerView.Adapter mAdapter) {
            super(layoutManager, mAdapter);
        }
    }
}
