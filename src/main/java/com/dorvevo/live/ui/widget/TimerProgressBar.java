package com.dorvevo.live.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar that counts a number of seconds down once started, shrinking each second.
 */
public class TimerProgressBar extends ProgressBar {

    public interface TimeStatusListener {
        /**
         * Called each second of a run.
         *
         * @param time   the seconds the run started with
         * @param status the seconds left; 0 when the time is up
         */
        void onTimeStatusChanged(int time, int status);
    }

    private int time;
    private int remaining;
    private TimeStatusListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            setProgress(remaining);
            if (remaining > 0) {
                postDelayed(this, 1000);
            }
            if (listener != null) {
                listener.onTimeStatusChanged(time, remaining);
            }
        }
    };

    public TimerProgressBar(Context context) {
        this(context, null);
    }

    public TimerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /**
     * Sets the seconds to count and shows the bar full.
     */
    public void setTime(int seconds) {
        time = seconds;
        remaining = seconds;
        setMax(seconds);
        setProgress(seconds);
    }

    /**
     * Counts the set time down from the full bar.
     */
    public void start() {
        stop();
        remaining = time;
        setProgress(remaining);
        postDelayed(tick, 1000);
    }

    public void stop() {
        removeCallbacks(tick);
    }

    public void setOnTimeStatusListener(TimeStatusListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
