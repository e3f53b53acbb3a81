/*
 * A grid layout manager that catches IndexOutOfBoundsException thrown while laying out children.
 * It prints the stack trace instead of letting the exception propagate.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LiveGridLayoutManager extends GridLayoutManager {
    public LiveGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LiveGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public LiveGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If the superclass throws partway through, the layout pass stops at that point and
            // the exception goes no further than the printed stack trace.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
