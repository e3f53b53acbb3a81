/*
 * Shows a list of anchor entries that loads on its own once a task mark is bound, asking the
 * anchor task for the random-list count of the mark's column, and lays the list flat inside its
 * parent without its own scrolling or focus.
 */
package com.dorvevo.live.view.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.task.mark.AnchorRandomListTaskMark;
import com.dorvevo.live.view.ALimitedAnchorInfoRecycleView;

public class AnchorRandomListView extends ALimitedAnchorInfoRecycleView{
    public AnchorRandomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoLoad(true);
    }

    @Override
    protected void requestData(TaskMark taskMark) {
        // The mark must be an AnchorRandomListTaskMark; a mark of any other type fails this cast.
        AnchorRandomListTaskMark task = (AnchorRandomListTaskMark) taskMark;
        app.getAnchorTask().queryAnchorRandomListCount(this, task, task.getColumn());
    }

    @Override
    protected void setRecyclerViewParameters(RecyclerView recyclerView) {
        super.setRecyclerViewParameters(recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.mui__transparent));
    }
}
