/*
 * Random anchor list for the search screen: it loads through the anchor task's search random query
 * and logs an analytics event after the inherited click handling.
 */
package com.dorvevo.live.view.search;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.task.mark.SearchAnchorRandomListTaskMark;
import com.dorvevo.live.view.detail.AnchorRandomListView;

public class SearchAnchorRandomListView extends AnchorRandomListView {

	public SearchAnchorRandomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void requestData(TaskMark task) {
		// The cast requires the task to be a SearchAnchorRandomListTaskMark.
		SearchAnchorRandomListTaskMark mark = (SearchAnchorRandomListTaskMark) task;
		app.getAnchorTask().querySearchAnchorRandomList(this, mark);
	}

	@Override
	protected void onItemClicked(LiveRoomItem item) {
		super.onItemClicked(item);
		// The event is tracked after super, so the inherited handling runs first.
		AnalyticManager.trackEvent(app, "13006", "点相关推荐-搜索");
	}

}
