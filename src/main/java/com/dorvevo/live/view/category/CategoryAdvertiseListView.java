/*
 * Supplies the paged request for a category advertising list: the base recycle view hands over a
 * task mark, and this view passes that mark's space id, column, record params and next page index
 * and size to the anchor task, naming itself as the receiver of the result.
 */
package com.dorvevo.live.view.category;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.task.mark.CategoryAdvertiseListTaskMark;
import com.dorvevo.live.view.AAnchorInfoRecycleView;

public class CategoryAdvertiseListView extends AAnchorInfoRecycleView {
    public CategoryAdvertiseListView(Context context) {
        super(context);
    }

    public CategoryAdvertiseListView(Context context, SwipeRefreshLayout layout) {
        super(context, layout);
    }

    @Override
    protected void requestData(TaskMark mark) {
        CategoryAdvertiseListTaskMark taskMark = (CategoryAdvertiseListTaskMark) mark;
        PageInfo pageInfo = taskMark.getPageInfo();
        app.getAnchorTask().queryCategoryAdvertiseList(this, taskMark, taskMark.getSpaceId(), taskMark.getColumn(), taskMark.getRecordParams(), pageInfo.getNextPageIndex(), pageInfo.getPageSize());
    }

    @Override
    protected boolean showCategoryText() {
        return false;
    }
}
