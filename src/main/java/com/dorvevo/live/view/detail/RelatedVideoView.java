/*
 * Wraps a LimitRelatedVideoRecycleView that is inflated from a layout into this view. bindVideos
 * hands the pair task mark to the list, and the view hides itself when the list reports no
 * results.
 */
package com.dorvevo.live.view.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dorvevo.live.R;
import com.dorvevo.live.task.mark.PairTaskMark;

public class RelatedVideoView extends RelativeLayout {

	private LimitRelatedVideoRecycleView recyclerView;

	public RelatedVideoView(Context context) {
		super(context);
		initView();
	}

	public RelatedVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.related_video_view_layout, this);
		recyclerView = (LimitRelatedVideoRecycleView) findViewById(R.id.related_video_view_list);
		recyclerView.setOnReceiveListener(new LimitRelatedVideoRecycleView.OnReceiveListener() {
			@Override
			public void onEmpty() {
				// It is gone, not invisible, so an empty list takes up no space in the parent.
				setVisibility(GONE);
			}
		});
	}

	public void bindVideos(PairTaskMark pairTaskMark) {
		if (recyclerView != null) {
			recyclerView.bindTaskMark(pairTaskMark);
		}
	}
}
