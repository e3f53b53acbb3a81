/*
 * Places adapter-supplied views in horizontal LinearLayout rows stacked vertically. A new row
 * starts when the next view would overflow the width or the column limit, and filling stops at the
 * line limit. Rows are rebuilt from the adapter only on the first onLayout after construction or
 * after refreshLayout; later layout passes keep them. Each item is first bound to one off-screen
 * template view to measure its width, then bound again to the real cell in its row. Shared
 * LayoutParams objects carry the height, weight and spacing for rows and cells.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvevo.live.R;

/**
 * A view similar to GridView, which will waterfall display it's children as in the order of x-coordinate
 * <p/>
 * CrossView 十字排列组建，和GridView不一样的是，按照从左往右的方式来排，空间不够就折行。
 */

public class CrossView extends LinearLayout {
    private CrossViewAdapter adapter;
    private LinearLayout.LayoutParams rowParams;
    private LinearLayout.LayoutParams firstColumnParams;
    private View templateView;
    private LinearLayout.LayoutParams otherColumnParams;
    private LinearLayout.LayoutParams childParams;

    /**
     * Set once children are built; onLayout skips rebuilding until refreshLayout clears it.
     */
    private boolean laidOut = false;
    private int verticalSpace = 0;
    private int horizontalSpace = 0;
    /**
     * 0 means no limit, for both limitLine and limitColumn.
     */
    private int limitLine = 0;
    private int limitColumn = 0;

    public CrossView(Context context) {
        super(context);
        initParams();
    }

    public CrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    private void initParams() {
        setOrientation(LinearLayout.VERTICAL);
        // Applied to every cell except the first in a row. Its left
        // margin carries horizontalSpace. The weight is 0.
        otherColumnParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelOffset(R.dimen.cross_view_height_default_height), 0);

        // First cells get no left margin, so each row starts flush; later cells get
        // horizontalSpace through otherColumnParams.
        firstColumnParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelOffset(R.dimen.cross_view_height_default_height), 0); // first column not use weight

        rowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.cross_view_height_default_height));

        childParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelOffset(R.dimen.cross_view_height_default_height));

    }

    /**
     * Rebuilds all four param objects with the given height, and the given weight for cells, then
     * reapplies the current spacing because the new objects start without margins. Cells that
     * already exist keep their old params until refreshLayout rebuilds them.
     */
    public void setLayoutHeight(int actualHeight, int weight) {
        setOrientation(LinearLayout.VERTICAL);
        otherColumnParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                actualHeight, weight);

        firstColumnParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                actualHeight, weight);

        rowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                actualHeight);

        childParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                actualHeight);

        otherColumnParams.leftMargin = horizontalSpace;
        rowParams.topMargin = verticalSpace;
    }

    public int getLimitColumn() {
        return limitColumn;
    }

    public void setLimitColumn(int limitColumn) {
        this.limitColumn = limitColumn;
    }

    public int getLimitLine() {
        return limitLine;
    }

    public void setLimitLine(int limitLine) {
        this.limitLine = limitLine;
    }

    public int getVerticalSpace() {
        return verticalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
        // The margin goes into the shared row params, so it applies to rows added after this call.
        rowParams.topMargin = verticalSpace;
    }

    public int getHorizontalSpace() {
        return horizontalSpace;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        otherColumnParams.leftMargin = horizontalSpace;
    }

    public void setCrossViewAdapter(CrossViewAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * createView is called for the template and for each new cell; bindView is called twice per
     * placed item, once on the template and once on the real cell.
     */
    public static abstract class CrossViewAdapter {
        public abstract View createView();

        /**
         * Binds the item at index to the view.
         */
        public abstract View bindView(View view, int index);

        public abstract int getCount();
    }

    private void layoutChildren() {
        if (adapter != null) {
            laidOut = true;
            int startIndex = 0;
            int count = adapter.getCount();
            // All rows are dropped first, so the row and cell helpers create fresh views during
            // this pass.
            removeAllViews();
            // start layout view children
            int line = 0;
            int column = 0;
            int latestWidth = 0;
            int spaceCount = 0;
            while (startIndex < count) {
                if (!canAddLine(line)) {
                    break;
                }
                // The template is created once and reused across refreshes; it is never added to
                // this layout.
                if (templateView == null) {
                    templateView = adapter.createView();
                    if (templateView.getLayoutParams() == null) {
                        templateView.setLayoutParams(firstColumnParams);
                    }
                }
                adapter.bindView(templateView, startIndex);
                // Measured against this view's own measured size, so the rebuild relies on a
                // measure pass having already run.
                measureChild(templateView, getMeasuredWidthAndState(), getMeasuredHeightAndState());
                // The width test is skipped at column 0, so an over-wide item still gets a row.
                // Example with width 400, no padding, spacing 10 and items 150 wide: the second
                // item checks 150+10+150=310 and fits; the third checks 300+20+150=470 and wraps.
                if ((column == 0 || latestWidth + spaceCount + templateView.getMeasuredWidth() + getPaddingRight() + getPaddingLeft() <= getMeasuredWidth())
                        && canAddColumn(column)) {
                    LinearLayout theRow = getOrCreateRow(line);
                    View realChild = getOrCreateChild(theRow, column);
                    adapter.bindView(realChild, startIndex);
                    startIndex++;
                    column++;
                    spaceCount += horizontalSpace;
                    latestWidth += templateView.getMeasuredWidth();
                } else {
                    // start a new line
                    // but first, remove view not used
                    trimRow(line, column);
                    column = 0;
                    line++;
                    latestWidth = 0;
                    spaceCount = 0;
                }
            }
        }
    }

    private boolean canAddLine(int line) {
        if (limitLine == 0 || line < limitLine) {
            return true;
        }
        return false;
    }

    private boolean canAddColumn(int column) {
        if (limitColumn == 0 || column < limitColumn) {
            return true;
        }
        return false;
    }

    private LinearLayout getOrCreateRow(int line) {
        LinearLayout theChild = (LinearLayout) getChildAt(line);
        if (theChild == null) {
            if (theChild == null) {
                theChild = new LinearLayout(getContext());
                theChild.setOrientation(HORIZONTAL);
            }
            addView(theChild, rowParams);
        }
        // Reapplied on every lookup, so a subclass's isRowBaselineAligned takes effect on each
        // rebuild.
        theChild.setBaselineAligned(isRowBaselineAligned());
        return theChild;
    }

    protected boolean isRowBaselineAligned() {
        return false;
    }

    private View getOrCreateChild(LinearLayout theRow, int column) {
        View realChild = theRow.getChildAt(column);
        if (realChild == null) {
            realChild = adapter.createView();
            if (realChild.getLayoutParams() == null) {
                realChild.setLayoutParams(childParams);
            }
            // Column 0 gets the margin-free params; later columns get the params carrying
            // horizontalSpace.
            if (column == 0) {
                theRow.addView(realChild, firstColumnParams);
            } else {
                theRow.addView(realChild, otherColumnParams);
            }
        }
        return realChild;
    }

    private void trimRow(int line, int columnSize) {
        LinearLayout theRow = getOrCreateRow(line);
        for (int i = theRow.getChildCount() - 1; i >= columnSize; --i) {
            theRow.removeViewAt(i);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children are built after the superclass layout and only when the flag is clear; the
        // views added here request another layout pass.
        if (!laidOut) {
            layoutChildren();
        }
    }

    public void refreshLayout() {
        // Clearing the flag before requestLayout makes the next onLayout rebuild every row from
        // the adapter's current data.
        laidOut = false;
        requestLayout();
    }
}
