package com.dorvevo.live.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvevo.live.ui.view.FixedHeightMockListView;
import com.dorvevo.live.ui.view.MultiItemRowPlaceholderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items of an inner adapter out in rows of columnCount equal cells for a
 * FixedHeightMockListView. Each row is a horizontal LinearLayout; a short last row is filled up
 * with MultiItemRowPlaceholderViews. Cells are spacing apart, and each row has spacing below it.
 */
public class GridAdapter extends FixedHeightMockListView.MockAdapter {

    protected Context context;
    private FixedHeightMockListView.MockAdapter innerAdapter;
    private int columnCount;
    private int spacing;

    public GridAdapter(Context context, FixedHeightMockListView.MockAdapter innerAdapter, int columnCount, int spacing) {
        this.context = context;
        this.innerAdapter = innerAdapter;
        this.columnCount = columnCount;
        this.spacing = spacing;
    }

    public FixedHeightMockListView.MockAdapter getInnerAdapter() {
        return innerAdapter;
    }

    /**
     * The number of rows; 7 items in 3 columns give 3.
     */
    @Override
    public int getCount() {
        return (innerAdapter.getCount() + columnCount - 1) / columnCount;
    }

    /**
     * The inner items of the row.
     */
    @Override
    public Object getItem(int position) {
        List<Object> items = new ArrayList<>();
        int end = Math.min(innerAdapter.getCount(), (position + 1) * columnCount);
        for (int i = position * columnCount; i < end; i++) {
            items.add(innerAdapter.getItem(i));
        }
        return items;
    }

    @Override
    public View createView(ViewGroup parent, int position, int typeIndex) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int column = 0; column < columnCount; column++) {
            int index = position * columnCount + column;
            View cell;
            if (index < innerAdapter.getCount()) {
                cell = innerAdapter.createView(row, index, innerAdapter.getItemViewType(index));
            } else {
                cell = new MultiItemRowPlaceholderView(context);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (column > 0) {
                params.leftMargin = spacing;
            }
            row.addView(cell, params);
        }
        return row;
    }

    @Override
    public void bindView(View view, int position, Object item) {
        ViewGroup row = (ViewGroup) view;
        for (int column = 0; column < columnCount; column++) {
            int index = position * columnCount + column;
            if (index < innerAdapter.getCount()) {
                innerAdapter.bindView(row.getChildAt(column), index, innerAdapter.getItem(index));
            }
        }
        row.setPadding(0, 0, 0, spacing);
    }

    @Override
    public void onHeaderViewsChanged(List<View> views) {
        bindHeader(views);
    }

    /**
     * Binds the list's header views on each data change; subclasses with headers fill this in.
     */
    public void bindHeader(List<View> headerViews) {
    }
}
