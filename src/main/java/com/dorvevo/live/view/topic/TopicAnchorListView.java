/*
 * Lists the anchors of one topic. requestData casts the task mark to TopicAnchorListTaskMark and
 * asks the anchor task for the next page of anchors for the mark's id, its record params and page
 * size. Category text on the cards is switched off.
 */
package com.dorvevo.live.view.topic;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.task.mark.TopicAnchorListTaskMark;
import com.dorvevo.live.view.AAnchorInfoRecycleView;

public class TopicAnchorListView extends AAnchorInfoRecycleView {

    public TopicAnchorListView(Context context) {
        super(context);
    }

    public TopicAnchorListView(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        super(context,swipeRefreshLayout);
    }

    @Override
    protected void requestData(TaskMark task) {
        // Any other TaskMark type throws ClassCastException here.
        TopicAnchorListTaskMark topicAnchorListTaskMark = (TopicAnchorListTaskMark) task;
        PageInfo pageInfo = topicAnchorListTaskMark.getPageInfo();
        String itemId = topicAnchorListTaskMark.getId();
        // Results come back to this view, which is passed as the callback.
        app.getAnchorTask().queryTopicAnchorList(this, topicAnchorListTaskMark,
                itemId,
                ((TopicAnchorListTaskMark) task).getRecordParams(),
                pageInfo.getNextPageIndex(), pageInfo.getPageSize());
    }

    @Override
    protected  boolean showCategoryText(){
        return false;
    }

}
