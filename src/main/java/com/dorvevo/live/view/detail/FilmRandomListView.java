/*
 * Shows a limited film list that loads as soon as a task mark is bound, querying the anchor task's
 * random list by the mark's column and extra value, and keeps the list inside its parent without
 * its own scrolling or focus.
 */
package com.dorvevo.live.view.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.task.mark.AnchorRandomListTaskMark;
import com.dorvevo.live.view.LimitFilmRecycleView;

public class FilmRandomListView extends LimitFilmRecycleView{
    public FilmRandomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoLoad(true);
    }

    public FilmRandomListView(Context context) {
        super(context);
        setAutoLoad(true);
    }

    @Override
    protected void requestData(TaskMark taskMark) {
        // Takes the same mark type as the anchor random list; a mark of another type fails this
        // cast.
        AnchorRandomListTaskMark task = (AnchorRandomListTaskMark) taskMark;
        app.getAnchorTask().queryAnchorRandomList(this, task, task.getColumn(), task.getExtra());
    }

    @Override
    protected void setRecyclerViewParameters(RecyclerView recyclerView) {
        super.setRecyclerViewParameters(recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.mui__transparent));
    }
}
