/*
 * LoadableList base for an ExpandableListView. It forwards the view's window attach and detach
 * events to a LifecycleHelper and supplies a hook that sets the list's look. fixHeight starts as
 * true in both constructors, and subclasses may read or change it.
 */
package com.dorvevo.play.ui.browser;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.dorvevo.play.ui.ColorRes;
import com.dorvevo.play.ui.DrawableRes;
import com.dorvevo.play.ui.widget.LifecycleHelper;

public abstract class GroupItemBrowser extends LoadableList implements AbsListView.OnScrollListener {
    protected boolean fixHeight;

    /**
     * Built during field initialization, which runs after the View constructor has set the
     * context, so getContext() is not null here.
     */
    private LifecycleHelper scrollHelper = new LifecycleHelper(getContext());

    public GroupItemBrowser(Context context) {
        super(context);
        fixHeight = true;
    }

    public GroupItemBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        fixHeight = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (scrollHelper != null) {
            scrollHelper.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (scrollHelper != null) {
            scrollHelper.onDetached();
        }
    }

    /**
     * Passing null as the group indicator removes the default expand arrows, and the same divider
     * drawable is used between groups and between children.
     */
    protected void setListViewParameter(ExpandableListView listview) {
        listview.setBackgroundResource(DrawableRes.mui__common_view_bg);
        listview.setGroupIndicator(null);
        Drawable divider = getResources().getDrawable(DrawableRes.mui__list_divider_bg);
        listview.setDivider(divider);
        listview.setChildDivider(divider);
        listview.setCacheColorHint(0);
        listview.setSelector(new ColorDrawable(getResources().getColor(ColorRes.mui__transparency)));
    }

}
