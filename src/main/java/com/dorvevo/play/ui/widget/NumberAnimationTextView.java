/*
 * Extends TextView to store a current number starting at 0, a duration defaulting to 1500, and an
 * end listener, each kept in a field.
 */
package com.dorvevo.play.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumberAnimationTextView extends TextView{
    private int currentNumber = 0;
    private long duration = 1500;
    private OnEndListener onEndListener = null;

    public NumberAnimationTextView(Context context) {
        super(context);
    }

    public NumberAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnEnd(OnEndListener onEndListener) {
        this.onEndListener = onEndListener;
    }

    /**
     * The interface declares no methods, so any implementation, or null, can be passed to
     * setOnEnd.
     */
    public interface OnEndListener {
    }


}
