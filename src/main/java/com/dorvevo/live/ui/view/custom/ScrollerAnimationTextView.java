package com.dorvevo.live.ui.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * A text view whose new text can roll in from below, as on a counter.
 */
public class ScrollerAnimationTextView extends TextView {

    private static final long SCROLL_DURATION = 800;

    public ScrollerAnimationTextView(Context context) {
        super(context);
    }

    public ScrollerAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param animate true rolls the text in from below its own height; the roll starts when the
     *                view is next drawn
     */
    public void setText(CharSequence text, boolean animate) {
        setText(text);
        if (animate) {
            TranslateAnimation scroll = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
            scroll.setDuration(SCROLL_DURATION);
            scroll.setInterpolator(new DecelerateInterpolator());
            startAnimation(scroll);
        }
    }
}
