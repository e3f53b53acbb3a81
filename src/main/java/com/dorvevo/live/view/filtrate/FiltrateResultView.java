/*
 * Lists the anchors that match the selected filter. Each load casts the mark to
 * FiltrateResultTaskMark and requests the page after the last one loaded, for the mark's id list
 * and at its page size.
 */
package com.dorvevo.live.view.filtrate;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.PageInfo;
import com.dorvevo.live.task.mark.FiltrateResultTaskMark;
import com.dorvevo.live.view.AAnchorInfoRecycleView;

public class FiltrateResultView extends AAnchorInfoRecycleView {


    public FiltrateResultView(Context context, SwipeRefreshLayout wrapper) {
        super(context, wrapper);
    }

    @Override
    protected void requestData(TaskMark mark) {
        // The mark must be a FiltrateResultTaskMark, or this cast throws.
        FiltrateResultTaskMark fMark = (FiltrateResultTaskMark) mark;
        PageInfo pageInfo = fMark.getPageInfo();
        app.getAnchorTask().getFiltrateResult(this, fMark, fMark.getIdList(), pageInfo.getNextPageIndex(), pageInfo.getPageSize());
    }

    @Override
    protected boolean showCategoryText() {
        return false;
    }
}
