/*
 * A linear layout manager that catches IndexOutOfBoundsException thrown while laying out children.
 * It prints the stack trace rather than propagating it.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LiveLinearLayoutManager extends LinearLayoutManager {
    public LiveLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LiveLinearLayoutManager(Context context) {
        super(context);
    }

    public LiveLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // A throw inside the superclass ends this layout pass early; the exception is only
            // printed and does not propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
