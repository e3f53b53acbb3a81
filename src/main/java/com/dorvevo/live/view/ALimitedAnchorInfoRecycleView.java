/*
 * Adds an optional cap on how many loaded items the grid shows by overriding the adapter's item
 * count, while the full list is still kept and paged.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The abstract anchor info recycleview with limted count
 */

public abstract class ALimitedAnchorInfoRecycleView extends AAnchorInfoRecycleView {

    public ALimitedAnchorInfoRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ALimitedAnchorInfoRecycleView(Context context,
                                         SwipeRefreshLayout swipeRefreshLayout) {
        super(context, swipeRefreshLayout);
    }

    public ALimitedAnchorInfoRecycleView(Context context) {
        super(context);
    }

    /**
     * -1 by default; any value of 0 or less means no cap.
     */
    private int limitShowCount = -1;

    public void setLimitShowCount(int count) {
        this.limitShowCount = count;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new LimitedAnchorAdapter();
    }

    protected class LimitedAnchorAdapter extends AAnchorInfoRecycleView.AnchorAdapter {

        @Override
        public int getItemCount() {
            int size = super.getItemCount();
            // Example: a cap of 6 over 10 loaded items shows 6. Because bindViewHolder compares
            // positions against this count, position 5 then counts as the last row and forces
            // loadMore.
            return limitShowCount > 0 ? Math.min(limitShowCount, size) : size;
        }

    }
}
