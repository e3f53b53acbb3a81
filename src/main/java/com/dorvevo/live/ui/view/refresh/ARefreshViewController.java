/*
 * A pull-to-refresh container that stacks a header, a content view and a footer made by
 * subclasses, and shifts all three vertically by headerOffset plus footerOffset.
 * dispatchTouchEvent turns finger movement into offsets and moves through idle, ready and
 * refreshing states via setState, which drives the RefreshIndicator views. It calls the
 * OnRefreshListener when a ready pull is released. After release or cancel, ResetTimer ticks every
 * 5 ms through RefreshHandler on the main looper, and the PullAnimator eases the offsets toward
 * their target. The header and footer must implement RefreshIndicator and the content
 * ScrollEdgeChecker, since they are cast unchecked.
 */
package com.dorvevo.live.ui.view.refresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.widget.anim.PullAnimator;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ARefreshViewController extends RelativeLayout {

    public static final String TAG = ARefreshViewController.class.getSimpleName();
    protected AMApplication app;
    protected View footerView;
    protected View headerView;
    protected View contentView;
    protected PullAnimator animator;
    /**
     * headerOffset stays at 0 or above and footerOffset at 0 or below. Their sum is the vertical
     * shift onLayout applies to all three children.
     */
    public float headerOffset = 0;
    public float cancelDistance = 8;
    int state = 0;
    float footerOffset = 0;
    /**
     * 200 is only a starting value; the first layout replaces both trigger heights with the
     * measured header and footer heights.
     */
    float headerTriggerHeight = 200;
    float footerTriggerHeight = 200;
    private boolean measured = false;
    boolean triggered = false;
    private float downY;
    private float lastY;
    /**
     * Finger movement is divided by this. The start value 2 makes the first move shift half the
     * finger distance, and every move recomputes it.
     */
    private float dragFactor = 2;
    ResetTimer resetTimer;
    private OnRefreshListener refreshListener;
    /**
     * Holds ACTION_DOWN while a single finger drags. A second pointer sets it to -1, and the next
     * move then sets it to 0, so offsets stop following until a new ACTION_DOWN.
     */
    private int pointerState;
    private boolean allowHeaderPull = true;
    private boolean allowFooterPull = true;


    public ARefreshViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ARefreshViewController(Context context) {
        super(context);
        init();
    }

    public ARefreshViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // States: 0 idle, 1 and 2 header ready / refreshing, 3 and 4 footer ready / refreshing
    final void setState(int state) {
        this.state = state;
        switch (this.state) {
            case 0:
                ((RefreshIndicator) headerView).reset();
                ((RefreshIndicator) footerView).reset();
                break;
            case 1:
                ((RefreshIndicator) headerView).onReadyToRefresh();
                break;
            case 2:
                ((RefreshIndicator) headerView).onRefreshing();
                break;
            case 3:
                ((RefreshIndicator) footerView).onReadyToRefresh();
                break;
            case 4:
                ((RefreshIndicator) footerView).onRefreshing();
                break;
        }
    }


    /**
     * These factory methods run from the superclass constructor, before any field initializers of
     * the subclass. Children are added at fixed indices: 0 header, 1 content, 2 footer. onLayout
     * relies on these indices.
     */
    private void init() {
        app = AMApplication.getInstance();
        animator = createAnimator();
        contentView = createContentView();
        headerView = createHeaderView();
        footerView = createFooterView();

        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footerView, 2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The handler uses the application's main looper, so ticks sent from the Timer thread are
        // applied on the UI thread.
        resetTimer = new ResetTimer(this, new RefreshHandler(this, app.getMainLooper()));
    }

    private void postReset() {
        // The first tick comes after 5 ms, then one every 5 ms until both offsets reach their
        // targets.
        resetTimer.start(5);
    }

    protected abstract View createHeaderView();

    protected abstract View createContentView();

    protected abstract View createFooterView();

    protected abstract PullAnimator createAnimator();

    private void resetPullFlags() {
        allowHeaderPull = true;
        allowFooterPull = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                downY = ev.getY();
                lastY = downY;
                // Stopping the slide-back lets the finger take over the offsets from wherever they
                // are.
                resetTimer.stop();
                pointerState = MotionEvent.ACTION_DOWN;
                resetPullFlags();
                break;

            case MotionEvent.ACTION_UP:

                if ((headerOffset > headerTriggerHeight || -footerOffset > footerTriggerHeight)) {
                    triggered = false;
                }

                // Only a ready state, 1 or 3, starts a refresh and notifies the listener on
                // release. A release below the trigger leaves state 0 and just slides back.
                if (state == 1) {
                    setState(2);
                    if (refreshListener != null) {
                        refreshListener.onHeaderRefresh(this);
                    }
                } else if (state == 3) {
                    setState(4);
                    if (refreshListener != null) {
                        refreshListener.onFooterRefresh(this);
                    }
                }

                postReset();
                break;

            case MotionEvent.ACTION_MOVE:

                if (pointerState == MotionEvent.ACTION_DOWN) {
                    // The header branch runs while headerOffset is positive. Otherwise it starts
                    // only with the content at its top, header pull allowed and no footer refresh
                    // running. It is checked before the footer branch.
                    if (headerOffset > 0 || (((ScrollEdgeChecker) contentView).isScrolledToTop() && allowHeaderPull && state != 4)) {
                        headerOffset += (ev.getY() - lastY) / dragFactor;
                        // Dragging back past zero clamps the header, blocks header pull and allows
                        // footer pull for the rest of the gesture.
                        if (headerOffset < 0) {
                            headerOffset = 0;
                            allowHeaderPull = false;
                            allowFooterPull = true;
                        }
                        // Clamping to the measured height keeps the tangent argument below it, at
                        // most π/2.
                        if (headerOffset>getMeasuredHeight()){
                            headerOffset=getMeasuredHeight();
                        }
                        ((RefreshIndicator) headerView).onPull(headerTriggerHeight, headerOffset, this);
                        if (state == 2) {
                            triggered = true;
                        }
                    } else if (footerOffset < 0 || (((ScrollEdgeChecker) contentView).isScrolledToBottom() && allowFooterPull && state != 2)) {
                        footerOffset += (ev.getY() - lastY) / dragFactor;
                        if (footerOffset > 0) {
                            footerOffset = 0;
                            allowHeaderPull = true;
                            allowFooterPull = false;
                        }
                        if (footerOffset<-getMeasuredHeight()){
                            footerOffset=-getMeasuredHeight();
                        }
                        ((RefreshIndicator) footerView).onPull(footerTriggerHeight, footerOffset, this);
                        if (state == 4) {
                            triggered = true;
                        }
                    } else {
                        resetPullFlags();
                    }

                } else {
                    pointerState = 0;
                }

                lastY = ev.getY();
                // The further the pull, the stronger the damping
                if (headerOffset>0) {
                    // Example with a height of 1000 and a total offset of 500: tan(π/4) is 1, so
                    // the factor is 2 + 2 = 4, then 4.8 while the header is out or 3.2 otherwise.
                    // At a total of 0 the factor is 1.6 with the header hidden. It grows without
                    // bound as the total nears the height.
                    dragFactor = (float) (2 + Math.tan(Math.PI / 2 / getMeasuredHeight() * (headerOffset + Math.abs(footerOffset))) * 2);
                    dragFactor = dragFactor*1.2f;
                }else {
                    dragFactor = (float) (2 + Math.tan(Math.PI / 2 / getMeasuredHeight() * (headerOffset + Math.abs(footerOffset))) * 2);
                    dragFactor = dragFactor*0.8f;
                }


                // Relayout only while something is pulled out; onLayout reads the new offsets.
                if (headerOffset > 0 || footerOffset < 0) {
                    requestLayout();
                }

                if (headerOffset > 0) {
                    // Falling back to the trigger height returns to idle, and reaching it from
                    // idle enters ready. With a trigger of 200, an offset of 210 moves 0 to 1, and
                    // 190 moves back to 0.
                    if (headerOffset <= headerTriggerHeight && (state == 1 || state == 5)) {
                        setState(0);
                    }
                    if (headerOffset >= headerTriggerHeight && state == 0) {
                        setState(1);
                    }
                } else if (footerOffset < 0) {
                    if (-footerOffset <= footerTriggerHeight && (state == 3 || state == 5)) {
                        setState(0);
                    }
                    if (-footerOffset >= footerTriggerHeight && state == 0) {
                        setState(3);
                    }
                }

                if ((headerOffset + Math.abs(footerOffset)) > 8) {
                    // Once the combined offset exceeds 8 px, children receive ACTION_CANCEL, so
                    // the content stops handling this gesture as its own scroll or click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // A ready state falls back to idle without refreshing, while a running refresh (2
                // or 4) keeps its state.
                if (state == 1 || state == 3) {
                    setState(0);
                }
                postReset();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

            // Pointer down falls through to here, so both set pointerState to -1.
            case MotionEvent.ACTION_POINTER_UP:
                pointerState = -1;
                break;
        }
        // The event, changed or not, always reaches the children, and true is always returned, so
        // this view takes every gesture.
        super.dispatchTouchEvent(ev);
        return true;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The first layout reads the children back by index and takes the trigger heights from the
        // measured header and footer. Later layouts keep those values.
        if (!measured) {
            headerView = getChildAt(0);
            contentView = getChildAt(1);
            footerView = getChildAt(2);
            measured = true;
            headerTriggerHeight = headerView.getMeasuredHeight();
            footerTriggerHeight = footerView.getMeasuredHeight();
        }
        // Example with a header 150 high: offsets 100 and 0 place the header from -50 to 100 and
        // the content at 100. A footer offset of -120 puts the content at -120 and raises the
        // footer 120 px into view.
        headerView.layout(0, (int) (headerOffset + footerOffset) - headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), (int) (headerOffset + footerOffset));
        contentView.layout(0, (int) (headerOffset + footerOffset), contentView.getMeasuredWidth(), (int) (headerOffset + footerOffset) + contentView.getMeasuredHeight());
        footerView.layout(0, (int) (headerOffset + footerOffset) + contentView.getMeasuredHeight(), footerView.getMeasuredWidth(), (int) (headerOffset + footerOffset) + contentView.getMeasuredHeight() + footerView.getMeasuredHeight());
    }


    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Header or footer that shows the pull and refresh states.
     */
    public interface RefreshIndicator {
        void reset();

        void onReadyToRefresh();

        void onRefreshing();

        /**
         * @param offset header offset (positive) or footer offset (negative) of the pull
         */
        void onPull(float triggerHeight, float offset, ARefreshViewController controller);
    }

    /**
     * Content that tells whether it is scrolled to either end.
     */
    public interface ScrollEdgeChecker {
        boolean isScrolledToTop();

        boolean isScrolledToBottom();
    }

    public interface OnRefreshListener {
        void onHeaderRefresh(ARefreshViewController controller);

        void onFooterRefresh(ARefreshViewController controller);
    }

    /**
     * Ticks while the header or footer slides back: to its trigger height while it refreshes,
     * otherwise out of view.
     */
    static class ResetTimer {
        private final ARefreshViewController controller;
        private final Handler handler;
        private Timer timer;

        ResetTimer(ARefreshViewController controller, Handler handler) {
            this.controller = controller;
            this.handler = handler;
        }

        /**
         * Restarts the ticks, one every period milliseconds.
         */
        void start(int period) {
            // Stopping first means at most one Timer runs per ResetTimer; a restart replaces it.
            stop();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread and only posts message 0; the handler does
                    // the work on its looper.
                    handler.sendEmptyMessage(0);
                }
            }, period, period);
        }

        void stop() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Also removes ticks already queued, so no step runs after stop.
            handler.removeMessages(0);
        }
    }

    /**
     * Runs each tick of the ResetTimer on the main thread.
     */
    static class RefreshHandler extends Handler {
        private final ARefreshViewController controller;

        RefreshHandler(ARefreshViewController controller, Looper looper) {
            super(looper);
            this.controller = controller;
        }

        @Override
        public void handleMessage(Message msg) {
            ARefreshViewController c = controller;
            // While refreshing, the target is the trigger height (header) or its negative
            // (footer), so the indicator stays in view. Otherwise the target is 0, which hides it.
            float headerTarget = c.state == 2 ? c.headerTriggerHeight : 0;
            float footerTarget = c.state == 4 ? -c.footerTriggerHeight : 0;
            c.headerOffset = c.animator.step(c.headerOffset, headerTarget);
            c.footerOffset = c.animator.step(c.footerOffset, footerTarget);
            c.requestLayout();
            // Ticking goes on until step returns each target exactly.
            if (c.headerOffset == headerTarget && c.footerOffset == footerTarget) {
                c.resetTimer.stop();
            }
        }
    }

}
