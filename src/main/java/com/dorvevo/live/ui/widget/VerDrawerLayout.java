/*
 * The drawer's position is kept in one number, slideOffset, and turned into a vertical translation
 * of the drawer after each layout and on each frame of a slide. openDrawer and closeDrawer run a
 * ValueAnimator from the current offset to the target. Its frames report the slide, its start
 * reports settling, and its end reports idle and then opened or closed, either posted or called
 * directly as deferCallbacks says. A new slide cancels the running one, and the cancelled slide
 * then reports no end.
 */
package com.dorvevo.live.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A drawer layout whose drawer slides down from the top over the content. The drawer is the child
 * with layout_gravity top; openDrawer and closeDrawer slide it in and out, and while it is open a
 * tap on the content below closes it, unless the lock mode is 2 (locked open).
 */
public class VerDrawerLayout extends FrameLayout {

    public interface DrawerListener {
        void onVerDrawerSlide(View drawerView, float slideOffset);

        void onVerDrawerOpened(View drawerView);

        void onVerDrawerClosed(View drawerView);

        /**
         * @param newState 0 idle, 2 settling
         */
        void onVerDrawerStateChanged(int newState);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    private static final long SLIDE_DURATION = 250;

    private DrawerListener listener;
    /**
     * Read only by the touch interception; 0 until set.
     */
    private int lockMode;
    private boolean deferCallbacks = true;
    /**
     * While null it is looked up on each layout; after that each open or close call replaces it
     * with the view it is given.
     */
    private View drawer;
    /**
     * 0 closed, 1 fully open.
     */
    private float slideOffset;
    private ValueAnimator animator;

    public VerDrawerLayout(Context context) {
        super(context);
    }

    public VerDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * @param lockMode 0 unlocked, 1 locked closed, 2 locked open; only the code opens the drawer
     */
    public void setDrawerLockMode(int lockMode) {
        this.lockMode = lockMode;
    }

    /**
     * With true the opened and closed callbacks are posted, with false they run as the slide ends.
     */
    public void setDeferCallbacks(boolean deferCallbacks) {
        this.deferCallbacks = deferCallbacks;
    }

    /**
     * False during a slide and for any view other than the current drawer; the offset must be
     * exactly 1.
     */
    public boolean isDrawerOpen(View drawerView) {
        return drawerView == drawer && slideOffset == 1;
    }

    public void openDrawer(View drawerView) {
        slideTo(drawerView, 1);
    }

    public void closeDrawer(View drawerView) {
        slideTo(drawerView, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search runs only while no drawer is known, so a view already passed to openDrawer or
        // closeDrawer is kept over the gravity rule.
        if (drawer == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // There is no break, so when several children have top gravity the last one
                // becomes the drawer.
                if ((((LayoutParams) child.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
                    drawer = child;
                }
            }
        }
        if (drawer != null) {
            // Applying the offset again after every layout keeps the translation right when the
            // drawer's height changes.
            applyOffset();
        }
    }

    private void applyOffset() {
        // An offset of 0.5 on a 300 px drawer gives translationY -150, so the lower half shows; at
        // 0 it sits fully above the top edge and is also made invisible.
        drawer.setTranslationY(-drawer.getHeight() * (1 - slideOffset));
        drawer.setVisibility(slideOffset > 0 ? VISIBLE : INVISIBLE);
    }

    private void slideTo(View drawerView, final float target) {
        drawer = drawerView;
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current offset, not from 0 or 1, lets a slide that is reversed midway
        // carry on from where the drawer is.
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(SLIDE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                slideOffset = (Float) animation.getAnimatedValue();
                applyOffset();
                if (listener != null) {
                    listener.onVerDrawerSlide(drawer, slideOffset);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Animator still calls onAnimationEnd after onAnimationCancel, so this flag keeps a
            // superseded slide from reporting idle, opened or closed.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onVerDrawerStateChanged(STATE_SETTLING);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled || listener == null) {
                    return;
                }
                Runnable callback = new Runnable() {
                    @Override
                    public void run() {
                        listener.onVerDrawerStateChanged(STATE_IDLE);
                        // Opened or closed is chosen by this slide's target, not by the offset
                        // reached.
                        if (target == 1) {
                            listener.onVerDrawerOpened(drawer);
                        } else {
                            listener.onVerDrawerClosed(drawer);
                        }
                    }
                };
                if (deferCallbacks) {
                    post(callback);
                } else {
                    callback.run();
                }
            }
        });
        animator.start();
    }

    /**
     * The drawer's visible bottom is its laid-out bottom plus the negative translation: a 300 px
     * drawer half open ends at 150, so a down at y 200 closes it. Any offset above 0 counts, so
     * this also fires during an opening slide, and lock mode 1 does not stop it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the drawer is out, a touch below it closes it and goes no further.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && drawer != null && slideOffset > 0
                && lockMode != LOCK_MODE_LOCKED_OPEN && ev.getY() > drawer.getBottom() + drawer.getTranslationY()) {
            closeDrawer(drawer);
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
