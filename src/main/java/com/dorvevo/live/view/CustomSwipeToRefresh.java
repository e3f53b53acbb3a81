/*
 * Swipe-to-refresh container that stops intercepting a gesture once it moves sideways past the
 * system touch slop. Horizontal drags are left to its children, while vertical pulls still reach
 * the refresh handling.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private float downX;
    private int touchSlop;

    public CustomSwipeToRefresh(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the x of the press; each later move in the gesture is compared with it.
                downX = MotionEvent.obtain(ev).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float xDiff = Math.abs(currentX - downX);
                // Example: with a slop of 8 pixels, a move of 10 pixels left or right returns
                // false, so the child keeps the gesture.
                if (xDiff > touchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

}
