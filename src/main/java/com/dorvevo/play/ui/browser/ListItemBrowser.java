/*
 * LoadableList base for a plain ListView, with a hook that sets its background, divider and
 * selector.
 */
package com.dorvevo.play.ui.browser;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorvevo.play.ui.ColorRes;
import com.dorvevo.play.ui.DrawableRes;

public abstract class ListItemBrowser extends LoadableList {

    /**
     * Set only through setFixHeight and false until it is called.
     */
    private boolean fixHeight;

    public ListItemBrowser(Context context) {
        super(context);
    }

    public ListItemBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Match-parent width and wrap-content height, in the AbsListView layout params type that views
     * placed in the list use.
     */
    private AbsListView.LayoutParams getDefaultLayoutParams() {
        return new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setFixHeight(boolean headerAndFooterFrameHeightFixedMode) {
        fixHeight = headerAndFooterFrameHeightFixedMode;
    }

    protected void setListViewParameter(ListView listView) {
        listView.setBackgroundResource(DrawableRes.mui__common_view_bg);
        Drawable drawable = getResources().getDrawable(DrawableRes.mui__list_divider_bg);
        listView.setDivider(drawable);

        // A cache color hint of 0 and a transparent selector keep the common background visible
        // while scrolling and when an item is pressed.
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(getResources().getColor(ColorRes.mui__transparency)));
    }
}
