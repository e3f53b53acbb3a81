/*
 * Lays children out as a LinearLayout, then on every layout pass gives each visible child's
 * FloatingLayoutParams two float ranges and asks those params to animate the child. The enter
 * range runs from 0 to an offset and the exit range runs from the offset back to 0. The offset is
 * a third of the child's position on the axis chosen by the direction attribute, negated for
 * directions 0 and 2. The layout-params overrides make every child carry FloatingLayoutParams,
 * which onLayout casts to. The duration attribute and setAnimationDuration set the length of this
 * layout's own enter and exit sets.
 */
package com.dorvevo.play.ui.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import com.dorvevo.play.ui.StyleableRes;

/**
 * 可设定浮动方向的布局。
 * 布局时按子节点的位置为每个可见子节点设置平移动画的起止值。
 */
public class FloatingLayout extends LinearLayout {

    Interpolator translationInterpolator = new DecelerateInterpolator();
    Interpolator alphaInterpolator = new DecelerateInterpolator();
    Interpolator scaleInterpolator = new DecelerateInterpolator();
    Interpolator rotationInterpolator = new DecelerateInterpolator();
    AnimatorSet enterAnimator = new AnimatorSet();
    AnimatorSet exitAnimator = new AnimatorSet();

    private boolean animationEnabled = true;

    private int animationDirection;

    public FloatingLayout(Context context) {
        this(context, null);
    }

    public FloatingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.FloatingLayout);
        // Missing attributes fall back to a duration of 300 and direction 0. The array is recycled
        // once both values are read.
        int duration = typedArray.getInt(StyleableRes.FloatingLayout_duration, 300);
        enterAnimator.setDuration(duration);
        exitAnimator.setDuration(duration);
        animationDirection = typedArray.getInt(StyleableRes.FloatingLayout_direction, 0);
        typedArray.recycle();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting any other params type makes ViewGroup convert the params through
        // generateLayoutParams, which wraps them, so the casts in onLayout hold.
        return p instanceof FloatingLayoutParams && super.checkLayoutParams(p);
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // Each generator wraps the params LinearLayout would produce and passes this layout to
        // FloatingLayoutParams.
        LinearLayout.LayoutParams lp = new FloatingLayoutParams(this, super.generateDefaultLayoutParams());
        return lp;
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        LinearLayout.LayoutParams lp = new FloatingLayoutParams(this, attrs);
        return lp;
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        LinearLayout.LayoutParams lp = new FloatingLayoutParams(this, super.generateLayoutParams(p));
        return lp;
    }

    public int getAnimationDirection() {
        return animationDirection;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This runs after super, so getX and getY reflect the positions just assigned, plus any
        // translation the child currently has.
        super.onLayout(changed, l, t, r, b);
        int direction = getAnimationDirection();
        int childCount = getChildCount();
        // Directions 0 and 1 use the vertical axis and 2 and 3 the horizontal one. Any other value
        // leaves the children's animators untouched.
        switch (direction) {
            case 1:
            case 0: {
                boolean isToTop = animationDirection == 0;
                float translation;
                View childAt;
                FloatingLayoutParams lp;
                for (int i = 0; i < childCount; i++) {
                    childAt = getChildAt(i);
                    // GONE children are skipped, but INVISIBLE ones still get ranges.
                    if (childAt.getVisibility() != GONE) {
                        translation = childAt.getY();
                        if (isToTop) {
                            translation = -translation;
                        }
                        // Example: a child at y = 90 with direction 0 gets -30, so enter runs from
                        // 0 to -30 and exit from -30 to 0. With direction 1 it would get +30.
                        translation = translation / 3;

                        lp = (FloatingLayoutParams) childAt.getLayoutParams();
                        lp.enterAnimator.setFloatValues(0, translation);
                        lp.exitAnimator.setFloatValues(translation, 0);
                        lp.animate(childAt);
                    }
                }
                break;
            }

            case 2:
            case 3: {
                View childAt;
                float translation;
                FloatingLayoutParams lp;
                // Direction 2 negates x the same way direction 0 negates y. A child at x = 0 gets
                // an offset of 0 in either direction.
                boolean isToRight = animationDirection == 2;
                for (int i = 0; i < childCount; i++) {
                    childAt = getChildAt(i);
                    if (childAt.getVisibility() != GONE) {
                        translation = childAt.getX();
                        if (isToRight) {
                            translation = -translation;
                        }
                        translation = translation / 3;
                        lp = (FloatingLayoutParams) childAt.getLayoutParams();
                        lp.enterAnimator.setFloatValues(0, translation);
                        lp.exitAnimator.setFloatValues(translation, 0);
                        lp.animate(childAt);
                    }
                }
                break;
            }
        }
    }

    public void setAnimationDuration(int duration) {
        // This applies one duration to both sets, as the duration attribute does in the
        // constructor.
        enterAnimator.setDuration(duration);
        exitAnimator.setDuration(duration);
    }
}
