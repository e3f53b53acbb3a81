/*
 * Search result list of anchors; it pages through the anchor task using the search key and type
 * stored on the task mark.
 */
package com.dorvevo.live.view.search;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.task.mark.AnchorSearchResultTaskMark;
import com.dorvevo.live.view.AAnchorInfoRecycleView;

import java.util.List;

/**
 * Anchor search results. The constructor takes the first page, and later pages are loaded through
 * requestData.
 */
public class AnchorSearchResultRecycleView extends AAnchorInfoRecycleView {
	
	public AnchorSearchResultRecycleView(Context context, SwipeRefreshLayout swipeRefresh, List<LiveRoomItem> firstPageItems) {
		super(context, swipeRefresh);
		// The first page goes straight into the inherited items list before any request is made.
		this.items.addAll(firstPageItems);
	}

	@Override
	protected void requestData(TaskMark task) {
		AnchorSearchResultTaskMark mark = (AnchorSearchResultTaskMark) task;
		PageInfo pageInfo = mark.getPageInfo();
		// Asks for the page after the mark's current one, at the mark's page size; the cast
		// requires an AnchorSearchResultTaskMark.
		app.getAnchorTask().querySearchAnchorList(this, mark, mark.getSearchKey(), mark.getType(), pageInfo.getNextPageIndex(), pageInfo.getPageSize());
	}

}
