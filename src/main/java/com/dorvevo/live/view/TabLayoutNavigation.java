/*
 * Wraps a tab page indicator with an expand checkbox, a hidden title row showing either plain text
 * or a clickable tag, and a divider line. The checkbox appears only when the tabs are wider than
 * the indicator at the first measure. Checking it shows the title row and divider, unchecking
 * hides them, and any OnExpandChangeListener then hears the new state. The expand and collapse
 * methods go through the checkbox, so they take the same path. ViewPager wiring and page-change
 * listeners are passed straight to the indicator.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.ui.view.tabpageindicator.TabPageIndicator;

public class TabLayoutNavigation extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
    private TabPageIndicator tabPageIndicator;
    private CheckBox expandCheckBox;

    private OnExpandChangeListener expandListener;

    private TextView titleText;
    private RelativeLayout titleLayout;

    private TextView titleTagView;
    private View dividerLine;

    public interface OnExpandChangeListener {
        /**
         * toExpanded is the checkbox's new checked state, sent after the title row has been shown
         * or hidden.
         */
        void onExpandChanged(boolean toExpanded);
    }

    public TabLayoutNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        LayoutInflater.from(getContext()).inflate(R.layout.tab_page_indicator_nav_view, this);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_page_indicator_nav_view_ind);
        tabPageIndicator.setHorizontalFadingEdgeEnabled(true);

        titleLayout = (RelativeLayout) findViewById(R.id.tab_page_indicator_nav_view_title);
        titleText = (TextView) findViewById(R.id.tab_nav_title_text);
        titleTagView = (TextView) findViewById(R.id.tab_nav_title_tag);

        titleLayout.setClickable(true);
        // The title row starts GONE and becomes visible only when the checkbox is checked.
        titleLayout.setVisibility(View.GONE);

        expandCheckBox = (CheckBox) findViewById(R.id.tab_page_indicator_nav_view_expand);
        expandCheckBox.setOnCheckedChangeListener(this);
        tabPageIndicator.getmTabLayout().setBackgroundResource(R.color.mui__transparent);
        setBackgroundResource(R.color.common_background_color);

        dividerLine = findViewById(R.id.tab_line);
        dividerLine.setVisibility(GONE);
    }

    public TabLayoutNavigation(Context context) {
        this(context, null);
    }

    public TabPageIndicator getTabPageIndicator() {
        return tabPageIndicator;
    }
    /**
     * Marks that the first measure pass has not run yet. It never goes
     * back to true.
     */
    private boolean firstMeasure = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both are measured with this view's specs before super runs, so their widths can already
        // be compared on the first pass.
        measureChild(tabPageIndicator.getmTabLayout(), widthMeasureSpec, heightMeasureSpec);
        measureChild(tabPageIndicator, widthMeasureSpec, heightMeasureSpec);
        if (firstMeasure) {
            firstMeasure = false;
            // Tabs measuring 900 px inside a 720 px indicator show the checkbox, while tabs at 600
            // px hide it. Later changes to the tabs do not re-run this check.
            if (tabPageIndicator.getmTabLayout().getMeasuredWidth() > tabPageIndicator.getMeasuredWidth()) {
                expandCheckBox.setVisibility(View.VISIBLE);
            } else {
                expandCheckBox.setVisibility(View.GONE);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExpandChangeListener(OnExpandChangeListener listener) {
        this.expandListener = listener;
    }

    public void expand() {
        // CompoundButton notifies its listener only when the checked state changes, so expanding
        // an already expanded view sends no callback.
        expandCheckBox.setChecked(true);
    }

    public void collapse() {
        // Only an expanded view is changed, so collapsing a collapsed one sends no callback.
        if (expandCheckBox.isChecked()) {
            expandCheckBox.setChecked(false);
        }
    }

    public void setViewPager(ViewPager view) {
        tabPageIndicator.setViewPager(view);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        tabPageIndicator.setOnPageChangeListener(listener);
    }

    /**
     * Text and tag are exclusive: showing one hides the other, here and in setTitleTag.
     */
    public void setTitleText(String channelName) {
        titleText.setText(channelName);
        titleText.setVisibility(VISIBLE);
        titleTagView.setVisibility(GONE);
    }

    public void setTitleTag(String channelName, OnClickListener onClickListener) {
        titleTagView.setText(channelName);
        titleTagView.setVisibility(VISIBLE);
        titleText.setVisibility(GONE);
        titleTagView.setOnClickListener(onClickListener);
    }

    /**
     * Restyles the tag only; it does not change which of text or tag is visible.
     */
    public void setTitleTagSelected(boolean selected) {
        if (selected) {
            titleTagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.filtrate_item_selected));
            titleTagView.setTextColor(getResources().getColor(R.color.tag_grid_item_pressed_text_color));
        } else {
            titleTagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_grid_item_shape_bg));
            titleTagView.setTextColor(getResources().getColor(R.color.tag_grid_item_normal_text_color));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            showTitleLayout();
        } else {
            hideTitleLayout();
        }

        if (expandListener != null) {
            expandListener.onExpandChanged(isChecked);
        }
    }

    private void showTitleLayout() {
        titleLayout.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(VISIBLE);

    }

    private void hideTitleLayout() {
        // INVISIBLE, unlike the initial GONE, keeps the row's space in the layout after the first
        // expand.
        titleLayout.setVisibility(View.INVISIBLE);
        dividerLine.setVisibility(GONE);
    }

}
