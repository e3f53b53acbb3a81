/*
 * Lists anchors for one keyword. requestData takes the keyword id, column, record params and next
 * page index from a KeyWordAnchorListTaskMark and asks the anchor task to query that page. This
 * view is passed as the callback.
 */
package com.dorvevo.live.view.keyword;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.task.mark.KeyWordAnchorListTaskMark;
import com.dorvevo.live.view.AAnchorInfoRecycleView;

public class KeyWordAnchorListView extends AAnchorInfoRecycleView {
    public KeyWordAnchorListView(Context context, SwipeRefreshLayout refreshLayout) {
        super(context, refreshLayout);
    }

    public KeyWordAnchorListView(Context context) {
        super(context);
    }

    @Override
    protected void requestData(TaskMark taskMark) {
        // Any other TaskMark type throws ClassCastException here.
        KeyWordAnchorListTaskMark keyWordAnchorListTaskMark = (KeyWordAnchorListTaskMark) taskMark;
        PageInfo pageInfo = keyWordAnchorListTaskMark.getPageInfo();
        String keyword = keyWordAnchorListTaskMark.getKeyWordId();
        this.app.getAnchorTask().queryKeyWordAnchorList(this, keyWordAnchorListTaskMark, keyword , keyWordAnchorListTaskMark.getColumn() , keyWordAnchorListTaskMark.getRecordParams() , pageInfo.getNextPageIndex(), pageInfo.getPageSize());
    }
}
