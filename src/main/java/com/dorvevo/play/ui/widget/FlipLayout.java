/*
 * Holds two ViewGroup children as a front container and a back container, keeps the back one
 * hidden, and lets callers replace the content inside each. addView puts the first child in the
 * front slot and the second in the back slot, then refuses any more. The removal overrides throw,
 * so both slots stay fixed once filled. setFront and setBack need their container to exist before
 * they are called.
 */
package com.dorvevo.play.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class FlipLayout extends RelativeLayout {

    private ViewGroup frontContainer;
    private ViewGroup backContainer;
    public int duration = 150;
    private int orientationMode = 0;

    public FlipLayout(Context context) {
        super(context);
        // The code-only constructor creates both containers itself. The XML constructors rely on
        // inflation to add the two children through addView.
        addView(new LinearLayout(context));
        addView(new LinearLayout(context));
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    public void addView(View child, int index,
                        ViewGroup.LayoutParams params) {
        // This check runs before the super call, so a third child is never attached.
        if (getChildCount() >= 2)
            throw new IllegalArgumentException("FlipLayout can not manual addView.");

        if (!(child instanceof ViewGroup))
            throw new IllegalArgumentException("FlipLayout child count must be instanceof ViewGroup");

        super.addView(child, index, params);

        // The child count after super.addView picks the slot: 1 means front, and 2 means back,
        // which starts GONE.
        if (getChildCount() == 1) {
            frontContainer = (ViewGroup) child;
        } else if (getChildCount() == 2) {
            backContainer = (ViewGroup) child;
            backContainer.setVisibility(GONE);
        }
    }

    public int getDuration() {
        return duration;
    }

    public int getOrientationMode() {
        return orientationMode;
    }

    @Override
    public void removeView(View view) {
        throw new IllegalArgumentException("FlipLayout can not removeView.");
    }

    @Override
    public void removeViewAt(int index) {
        throw new IllegalArgumentException("FlipLayout can not removeView.");
    }

    public void setBack(View view) {
        // This clears any earlier content, so the container holds just the given view. It throws
        // if no second child has been added yet.
        backContainer.removeAllViews();
        backContainer.addView(view);
        invalidate();
    }

    public void setBack(View view, ViewGroup.LayoutParams lp) {
        backContainer.removeAllViews();
        backContainer.addView(view, lp);
        invalidate();
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFront(View view) {
        frontContainer.removeAllViews();
        frontContainer.addView(view);
        invalidate();
    }

    public void setFront(View view, ViewGroup.LayoutParams lp) {
        frontContainer.removeAllViews();
        frontContainer.addView(view, lp);
        invalidate();
    }

    public void setOrientationMode(int mode) {
        this.orientationMode = mode;
    }


    private boolean frontShowing = true;
}
