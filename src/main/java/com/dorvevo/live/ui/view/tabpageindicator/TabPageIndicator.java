/*
 * Mirrors a ViewPager as a row of text tabs inside a horizontal scroll view. setViewPager
 * registers this view as the pager's page-change listener and builds one TextView per adapter
 * title in the TabPageStrip. Each pager event goes to the strip first and then to the optional
 * outside listener. Selecting a page recolours the tabs and scrolls the row so the chosen tab sits
 * centered. setViewPager must run before notifyDataSetChanged, since the rebuild reads the pager.
 */
package com.dorvevo.live.ui.view.tabpageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevo.live.R;

/**
 * 标签式导航栏: one tab per page title of the bound ViewPager, in a TabPageStrip that scrolls
 * sideways. Tapping a tab shows its page; the strip's indicator follows the pager.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final TabPageStrip tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new TabPageStrip(context, R.style.TabPageStrip);
        // A wrap-content width lets the strip grow wider than this view, and that is what makes
        // sideways scrolling possible.
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The strip that holds the tabs.
     */
    public TabPageStrip getmTabLayout() {
        return tabLayout;
    }

    public void setUnderlineWidth(int underlineWidth) {
        tabLayout.setUnderlineWidth(underlineWidth);
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the old pager first keeps it from also driving these tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Gets the pager's page changes after the indicator has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Builds the tabs again from the adapter's page titles.
     */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter yields zero tabs. setCurrentItem then finds no child to move
        // to.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Null titles become empty tabs, so tab indexes stay aligned with page indexes.
            addTab(i, title == null ? "" : title);
        }
        setCurrentItem(viewPager.getCurrentItem());
        requestLayout();
    }

    private void addTab(final int index, CharSequence text) {
        TextView tabView = new TextView(getContext());
        tabView.setGravity(Gravity.CENTER);
        tabView.setText(text);
        tabView.setSingleLine();
        // getDimension returns pixels, so the pixel unit keeps the size from being scaled twice.
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_normal));
        int padding = getResources().getDimensionPixelOffset(R.dimen.tab_page_indicator_tab_padding);
        tabView.setPadding(padding, 0, padding, 0);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab captures its own index. When the page actually changes, the pager calls
                // onPageSelected, which recolours the tabs.
                viewPager.setCurrentItem(index);
            }
        });
        tabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setCurrentItem(int item) {
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            // Every tab is recoloured on each call, so the previously chosen tab loses the accent
            // without being tracked.
            tab.setTextColor(getResources().getColor(selected ? R.color.common_accent : R.color.common_text_gray));
        }
        // An item past the last tab, for example page 3 with only 2 tabs, skips the indicator move
        // and the scroll.
        if (item < count) {
            // The strip's indicator moves under the selected tab at once.
            tabLayout.onPageScrolled(item, 0, 0);
            final View tab = tabLayout.getChildAt(item);
            // Posted, since the tab has no position before its first layout.
            post(new Runnable() {
                @Override
                public void run() {
                    // The scroll target is the tab's left edge minus half of the spare width. For
                    // example, left 400, tab width 100 and view width 300 give 400 − 100 = 300,
                    // which centers the tab. HorizontalScrollView clamps negative targets for the
                    // first tabs to 0.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager gives positionOffset as the fraction from 0 toward position + 1. The strip
        // uses it to slide its indicator between two tabs.
        tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The pager's idle, dragging and settling states pass through unchanged.
        tabLayout.onPageScrollStateChanged(state);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
