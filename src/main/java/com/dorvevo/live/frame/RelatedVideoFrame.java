/*
 * Lists videos related to one item. The id and record_params extras become a pair task mark that
 * the RelatedVideoRecycleView is bound to, and pulling the SwipeRefreshLayout asks that view to
 * refresh.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.view.RelatedVideoRecycleView;

public class RelatedVideoFrame extends ToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {

  private RelatedVideoRecycleView videoRecyclerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.related_video_frame);

    String id = getIntent().getStringExtra("id");
    String recordParams = getIntent().getStringExtra("record_params");


    SwipeRefreshLayout swipeRefreshLayout =
        (SwipeRefreshLayout) findViewById(R.id.related_video_frame_layout);
    swipeRefreshLayout.setOnRefreshListener(this);
    swipeRefreshLayout.setColorSchemeResources(R.color.refresh_color_scheme_gray);
    videoRecyclerView = (RelatedVideoRecycleView) findViewById(R.id.related_video_recycle_view);
    // The recycler view is given the refresh layout, while this activity only forwards the pull
    // gesture in onRefresh.
    videoRecyclerView.setSwipeRefreshLayout(swipeRefreshLayout);

    // Bound after the refresh layout is attached; the task mark carries both the id and the record
    // params.
    videoRecyclerView.bindTaskMark(application.getTaskScheduler().createPairTaskMark(id, recordParams));

  }

  @Override
  public void onRefresh() {
    if (videoRecyclerView != null) {
      videoRecyclerView.startRefresh();
    }
  }

  @Override
  protected String getToolbarTitle() {
    return getResources().getString(R.string.related_video_title);
  }
}
