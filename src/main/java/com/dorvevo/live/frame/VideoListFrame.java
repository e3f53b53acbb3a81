/*
 * Shows a pull-to-refresh list of videos and picks its data source from the optional "id" extra,
 * which FrameNavigator's openVideoListById sets and openVideoList leaves out. Pulling down calls
 * onRefresh, which asks the list to reload.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.view.video.VideoListView;

public class VideoListFrame extends ToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String id;
    private VideoListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list_frame);

        id = getIntent().getStringExtra("id");

        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)findViewById(R.id.video_list_frame_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.refresh_color_scheme_gray);

        listView = (VideoListView)findViewById(R.id.video_list_frame_list);
        listView.setSwipeRefreshLayout(swipeLayout);
        // With no id, as from openVideoList, the record task mark is bound; any non-empty id binds
        // a text task mark built from that id.
        if(StringUtils.isEmpty(id)){
            listView.bindTaskMark(application.getTaskScheduler().createRecordTaskMark());
        }else{
            listView.bindTaskMark(application.getTaskScheduler().createTextTaskMark(id));
        }

    }

    @Override
    public void onRefresh() {
        listView.startRefresh();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.video_list_frame_title);
    }
}
