/*
 * Lets the owner decide whether pull-to-refresh may start, by asking an optional callback whether
 * the child can still scroll up instead of relying on the layout's own check.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class WebViewSwipeRefreshLayout extends SwipeRefreshLayout {
    public WebViewSwipeRefreshLayout(Context context) {
        super(context);
    }

    public WebViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private CanChildScrollUpCallback canChildScrollUpCallback;

    @Override
    public boolean canChildScrollUp() {
        // With no callback set, the default check applies; a callback that returns true blocks the
        // refresh gesture.
        if (canChildScrollUpCallback != null) return canChildScrollUpCallback.canSwipeRefreshChildScrollUp();
        else return super.canChildScrollUp();
    }

    /**
     * Passing null restores the default check.
     */
    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        if (this.canChildScrollUpCallback != canChildScrollUpCallback) {
            this.canChildScrollUpCallback = canChildScrollUpCallback;
        }
    }

    /**
     * Tells the layout whether its child can still scroll up.
     */
    public interface CanChildScrollUpCallback {
        boolean canSwipeRefreshChildScrollUp();
    }
}
