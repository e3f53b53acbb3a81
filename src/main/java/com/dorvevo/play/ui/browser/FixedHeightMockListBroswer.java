/*
 * Base for views that host a FixedHeightMockListView, with hook methods a subclass overrides for
 * the list's header, footer and settings. The header and footer hooks do nothing by default.
 */
package com.dorvevo.play.ui.browser;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvevo.play.ui.DrawableRes;
import com.dorvevo.play.ui.view.CommonInfoView;
import com.dorvevo.play.ui.view.FixedHeightMockListView;

public abstract class FixedHeightMockListBroswer extends CommonInfoView {

    public FixedHeightMockListBroswer(Context context) {
        this(context, null);
    }

    public FixedHeightMockListBroswer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setListHeader(FixedHeightMockListView listview) {
    }

    protected void setListFooter(FixedHeightMockListView listview) {
    }

    /**
     * The default gives the list the common view background and calls setOrientation with 1.
     */
    protected void setListParams(FixedHeightMockListView listview) {
        listview.setBackgroundResource(DrawableRes.mui__common_view_bg);
        listview.setOrientation(1);
    }
}
