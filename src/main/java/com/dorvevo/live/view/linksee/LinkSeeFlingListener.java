/*
 * Turns a fast leftward horizontal fling into a callback, spaced at least one second apart.
 */
package com.dorvevo.live.view.linksee;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Calendar;

public class LinkSeeFlingListener extends GestureDetector.SimpleOnGestureListener {

    private long lastFlingTime = 0;
    private FlingCallback callback;

    public LinkSeeFlingListener(FlingCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean triggered;
        // The fling must be more horizontal than vertical and leftward faster than 600 pixels per
        // second.
        if (Math.abs(velocityX) > Math.abs(velocityY) && velocityX < -600) {
            triggerNext();
            triggered = true;
        } else {
            triggered = super.onFling(e1, e2, velocityX, velocityY);
        }
        return triggered;
    }

    /**
     * lastFlingTime updates even when the call is skipped. Example: flings at 0, 800 and 1500 ms
     * fire only the first, since 1500 minus 800 is 700.
     */
    private void triggerNext() {
        long now = Calendar.getInstance().getTimeInMillis();
        if (callback != null && now - lastFlingTime > 1000) {
            callback.onTriggered();
        }
        lastFlingTime = now;

    }

    public interface FlingCallback {
        void onTriggered();
    }
}
