/*
 * Grid that measures its height with AT_MOST and Integer.MAX_VALUE >> 2, the largest size a
 * MeasureSpec holds, so every row is laid out in full instead of the grid scrolling itself.
 */
package com.dorvevo.live.view.gameCategoryManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class OtherGridView extends GridView {
    public OtherGridView(Context context) {
        super(context);
    }

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
