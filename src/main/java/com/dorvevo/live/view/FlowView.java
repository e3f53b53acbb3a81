/*
 * Arranges its children left to right with column and row gaps, wrapping when the next child would
 * pass the measured width or the column limit. Children past the row limit are dropped. onMeasure
 * and onLayout walk the children with the same wrap rule, so they agree on the row count. Children
 * come from a FlowViewAdapter; fillItems creates and binds one per index when an adapter is set or
 * refreshItems is called.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out children from left to right, wrapping to a new row when the width
 * or the column limit is reached.
 */

public class FlowView extends ViewGroup {
    private int columnSpace = 30;// 列间距
    private int rowSpace = 30;// 行间距

    /**
     * Integer.MAX_VALUE for both limits means no practical limit.
     */
    private int limitColumn = Integer.MAX_VALUE;// 列限定
    private int limitRow = Integer.MAX_VALUE;// 行限定

    public FlowView(Context context) {
        super(context);
    }

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 得到子view
        int count = getChildCount();
        // The row count starts at 1 because the first row is in use before any wrap.
        int row = 1;
        int column = 0;
        int left = 0;
        int top = 0;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            if (childView.getMeasuredWidth() + left > getMeasuredWidth()
                    || column >= limitColumn) {
                if (row < limitRow) {// 如果行小于限定行
                    row++;
                    // A wrapped child is already the first column of its new row, hence 1 rather
                    // than 0.
                    column = 1;
                    left = 0;
                    top = top + childView.getMeasuredHeight() + rowSpace;

                    childView.layout(left, top, left
                            + childView.getMeasuredWidth(),
                            top + childView.getMeasuredHeight());
                    left = left + childView.getMeasuredWidth() + columnSpace;

                } else {
                    // At the row limit the loop stops, so the remaining children get no position
                    // in this pass.
                    break;
                }
            } else {
                column++;
                childView.layout(left, top, left + childView.getMeasuredWidth(),
                        top + childView.getMeasuredHeight());
                left = left + childView.getMeasuredWidth() + columnSpace;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量好view
        int row = 1;
        int h = 0;
        int column = 0;
        int left = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // Children are measured with this view's own specs, so padding is not subtracted.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            if (childView.getMeasuredWidth() + left > getMeasuredWidth()
                    || column >= limitColumn) {
                if (row < limitRow) {// 如果行小于限定行
                    row++;
                    column = 1;
                    left = 0;

                    left = left + childView.getMeasuredWidth() + columnSpace;
                } else {
                    break;
                }
            } else {
                column++;

                left = left + childView.getMeasuredWidth() + columnSpace;
            }
        }
        if (count > 0) {
            // Height assumes every row is as tall as the first child. Example: 3 rows, child
            // height 40 and rowSpace 30 give 3*40 + 2*30 = 180.
            h = row * getChildAt(0).getMeasuredHeight() + (row - 1) * rowSpace;
        }

        // Width follows the parent's spec; the height is the computed value whatever the height
        // spec says.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), h);
    }

    public void setColumnSpace(int columnSpace) {
        this.columnSpace = columnSpace;
    }

    public void setRowSpace(int rowSpace) {
        this.rowSpace = rowSpace;
    }

    public void setLimitColumn(int limitColumn) {
        this.limitColumn = limitColumn;
    }

    public void setLimitRow(int limitRow) {
        this.limitRow = limitRow;
    }

    public static abstract class FlowViewAdapter {
        public abstract View createView();

        /**
         * Binds the item at index to the view.
         */
        public abstract View bindView(View view, int index);

        public abstract int getCount();
    }

    private FlowViewAdapter adapter;

    public void setFlowViewAdapter(FlowViewAdapter adapter) {
        // Old children are removed before the new adapter fills in, so setting an adapter replaces
        // them rather than appending.
        removeAllViews();
        this.adapter = adapter;
        fillItems();
    }

    private void fillItems() {
        // A null or empty adapter leaves the view with no children.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // start layout view children
        int count = adapter.getCount();
        for (int index = 0; index < count; index++) {
            View view = adapter.createView();
            adapter.bindView(view, index);
            addView(view);
        }
    }

    public void refreshItems() {
        removeAllViews();
        fillItems();
    }
}
