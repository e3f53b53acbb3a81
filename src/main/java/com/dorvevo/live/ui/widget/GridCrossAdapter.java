package com.dorvevo.live.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.R;
import com.dorvevo.live.ui.view.FixedHeightMockListView;

/**
 * A GridAdapter whose gaps show as divider lines, crossing at the cells' corners: rows take the
 * divider colour and cells without a background of their own are white.
 */
public class GridCrossAdapter extends GridAdapter {

    public GridCrossAdapter(Context context, FixedHeightMockListView.MockAdapter innerAdapter, int columnCount, int spacing) {
        super(context, innerAdapter, columnCount, spacing);
    }

    @Override
    public View createView(ViewGroup parent, int position, int typeIndex) {
        ViewGroup row = (ViewGroup) super.createView(parent, position, typeIndex);
        row.setBackgroundResource(R.color.common_divider);
        for (int i = 0; i < row.getChildCount(); i++) {
            View cell = row.getChildAt(i);
            if (cell.getBackground() == null) {
                cell.setBackgroundResource(R.color.common_white);
            }
        }
        return row;
    }
}
