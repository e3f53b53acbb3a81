/*
 * ListView that keeps a section header pinned at its top while scrolling. The adapter, cast to
 * PinnedSectionAdapter in setAdapter, decides for the first visible position whether the header is
 * hidden, fixed at the top, or pushed up by the next section. onMeasure measures the header view
 * and onLayout places it at the top, and each scroll then runs updatePinnedHeader to move and fade
 * it. dispatchDraw clips the list below the header's bottom edge and draws the header over it. The
 * header view is never added as a child, so setPinnedHeaderView must be called for any of this to
 * run.
 */
package com.dorvevo.play.ui.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Set by setAdapter; updatePinnedHeader reads it whenever a header view exists, so an adapter
     * must be set before the first scroll or layout with a header.
     */
    private PinnedSectionAdapter pinnedAdapter;
    private View pinnedHeader;
    /**
     * Measured size of the header, filled in by onMeasure and used for every layout call on the
     * header.
     */
    private int headerWidth;
    private int headerHeight;
    /**
     * Whether dispatchDraw should clip the list and draw the header, set only by
     * updatePinnedHeader.
     */
    private boolean drawPinned;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public void updatePinnedHeader(int firstVisibleItem) {
        if (pinnedHeader == null) {
            return;
        }
        // State 0 hides the header, 1 fixes it at the top fully opaque, and 2 slides and fades it
        // with the first child's bottom edge; any other value leaves the previous drawing choice
        // unchanged.
        switch (pinnedAdapter.getPinnedState(firstVisibleItem)) {
            case 0:
                drawPinned = false;
                break;
            case 1:
                pinnedAdapter.configurePinnedHeader(pinnedHeader, firstVisibleItem, 255);
                if (pinnedHeader.getTop() != 0) {
                    pinnedHeader.layout(0, 0, headerWidth, headerHeight);
                }
                drawPinned = true;
                break;
            case 2:
                View firstView = getChildAt(0);
                if (firstView != null) {
                    int headerTop = 0;
                    int bottom = firstView.getBottom();
                    int headerHeight = pinnedHeader.getHeight();
                    int alpha = 255;
                    // The header is pushed up only once the first child's bottom edge passes above
                    // the header height. For example, a height of 60 with the bottom at 30 gives
                    // headerTop -30 and alpha 255*30/60 = 127 in integer math.
                    if (bottom < headerHeight) {
                        headerTop = bottom - headerHeight;
                        alpha = 255 * (headerHeight + headerTop) / headerHeight;
                    }
                    pinnedAdapter.configurePinnedHeader(pinnedHeader, firstVisibleItem, alpha);
                    if (pinnedHeader.getTop() != headerTop) {
                        // Layout runs again only when the top has changed, using the measured
                        // height kept in the field, not the local one.
                        pinnedHeader.layout(0, headerTop, headerWidth, this.headerHeight + headerTop);
                    }
                    drawPinned = true;
                }
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (drawPinned && pinnedHeader != null) {
            canvas.save();
            // The clip starts at the header's bottom edge, such as 60 + (-30) = 30, so list rows
            // do not show through the header drawn over them.
            canvas.clipRect(0, headerHeight + pinnedHeader.getTop(), getWidth(), getHeight());
            super.dispatchDraw(canvas);
            canvas.restore();
            drawChild(canvas, pinnedHeader, getDrawingTime());
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            // The header goes back to the top on each layout before updatePinnedHeader moves it to
            // the position for the current scroll.
            pinnedHeader.layout(0, 0, headerWidth, headerHeight);
            updatePinnedHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            // The header is measured with the list's own specs because it is not a child that the
            // ListView would measure.
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
            headerWidth = pinnedHeader.getMeasuredWidth();
            headerHeight = pinnedHeader.getMeasuredHeight();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updatePinnedHeader(firstVisibleItem);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must implement PinnedSectionAdapter, or this cast throws ClassCastException.
        pinnedAdapter = (PinnedSectionAdapter) adapter;
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        if (pinnedHeader != null) {
            // The fading edge is turned off while a header is pinned, and requestLayout makes
            // onMeasure and onLayout size and place the new header.
            setFadingEdgeLength(0);
        }
        requestLayout();
    }
}
