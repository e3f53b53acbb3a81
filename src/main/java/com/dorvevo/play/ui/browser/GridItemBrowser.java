/*
 * LoadableList base for grids, adding a hook that sets up a GridView's look.
 */
package com.dorvevo.play.ui.browser;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

import com.dorvevo.play.ui.ColorRes;

public abstract class GridItemBrowser extends LoadableList {
    public GridItemBrowser(Context context) {
        super(context);
    }

    public GridItemBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cache color hint of 0 and a selector drawn in the transparent color leave no tinted
     * background or highlight behind items.
     */
    protected void setListViewParameter(GridView gridview) {
        gridview.setVerticalFadingEdgeEnabled(true);
        gridview.setCacheColorHint(0);
        gridview.setSelector(new ColorDrawable(getResources().getColor(ColorRes.mui__transparency)));
    }
}
