/*
 * A film recycler view whose adapter can report fewer items than it holds. setLimitShowCount caps
 * the count, and any limit at or below zero, including the default -1, shows every item.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dorvevo.live.view.main.FilmRecycleView;

public class LimitFilmRecycleView extends FilmRecycleView {

    private int limitCount = -1;

    public LimitFilmRecycleView(Context context) {
        super(context);
    }

    public LimitFilmRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitShowCount(int limitCount) {
        this.limitCount = limitCount;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new LimitedAdapter();
    }

    private class LimitedAdapter extends FilmAdapter {

        @Override
        public int getItemCount() {
            int itemCount = super.getItemCount();
            // With a limit of 6, ten items report 6 and four items report 4; with the default -1
            // all ten are reported.
            return limitCount > 0 ? Math.min(limitCount, itemCount) : itemCount;
        }
    }
}
