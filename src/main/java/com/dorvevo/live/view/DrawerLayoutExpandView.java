/*
 * Abstract base for a drawer content view that handles pager page changes, list item clicks,
 * drawer events and expand changes from TabLayoutNavigation. It only fixes the application type
 * and passes null to the CommonInfoView constructor.
 */
package com.dorvevo.live.view;

import android.support.v4.view.ViewPager;
import android.widget.AdapterView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.ui.view.CommonInfoView;
import com.dorvevo.live.ui.widget.VerDrawerLayout;

/**
 * A expandable view use as the drawer layout's content
 */

public abstract class DrawerLayoutExpandView extends CommonInfoView<LiveApplication>
        implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, VerDrawerLayout.DrawerListener,
        TabLayoutNavigation.OnExpandChangeListener {
    protected DrawerLayoutExpandView() {
        super(null);
    }
}
