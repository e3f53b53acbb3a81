/*
 * Subclasses handle taps in onSingleClick, which runs only when more than 1000 ms have passed
 * since the previous tap.
 */
package com.dorvevo.live.parse;

import android.view.View;

import java.util.Calendar;

// Ignores clicks that follow the previous click within one second.
public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > 1000) {
            onSingleClick(v);
        }
        // The time is stored even for ignored taps, so taps that keep coming under a second apart
        // stay ignored.
        lastClickTime = currentTime;
    }

    protected abstract void onSingleClick(View v);
}
