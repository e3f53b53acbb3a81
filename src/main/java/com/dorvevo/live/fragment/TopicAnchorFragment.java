/*
 * Shows the anchors for one topic. newInstance puts the topic id and record parameters into the
 * arguments, and onCreate reads them back. createContentView binds a list view to a task mark
 * built from the topic id with the record parameters attached, and loadData refreshes that view.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorvevo.live.task.mark.TopicAnchorListTaskMark;
import com.dorvevo.live.view.topic.TopicAnchorListView;

/**
 * 专题对应的主播页面
 */

public class TopicAnchorFragment extends BaseAnchorListFragment {
    private String topicId;  //专题id
    @Nullable
    private String recordParams;  //数据统计
    private TopicAnchorListView anchorListView;


    /**
     * These argument keys must match the ones read back in onCreate(). recordParams may be null.
     */
    public static TopicAnchorFragment newInstance(String topicId, @Nullable String recordParams) {
        Bundle args = new Bundle();
        args.putString("id", topicId);
        args.putString("record_params", recordParams);
        TopicAnchorFragment fragment = new TopicAnchorFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        topicId = arguments.getString("id");
        recordParams = arguments.getString("record_params");
    }


    @Override
    protected View createContentView() {
        anchorListView = new TopicAnchorListView(activity, getSwipeRefreshLayout());
        // topicId and recordParams must already be set by onCreate. A null recordParams is handed
        // to the task mark unchanged.
        TopicAnchorListTaskMark topicAnchorListTaskMark = application.getTaskScheduler().createTopicAnchorListTaskMark(topicId);
        topicAnchorListTaskMark.setRecordParams(recordParams);
        anchorListView.bindTaskMark(topicAnchorListTaskMark);
        anchorListView.setResumeRefresh(true);

        return anchorListView;
    }

    @Override
    protected void loadData() {
        // Requires createContentView to have run, since anchorListView is only set there.
        anchorListView.startRefresh();
    }

}
