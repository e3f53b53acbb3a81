/*
 * Shows one category's anchors split by tag. A ViewPager holds one CategoryAnchorInfoFragment per
 * tag, a tab strip titles the pages, and a drawer with a grid of every tag lets the user jump to
 * any page. onCreate resets the tag-list task mark for the intent's "id", and tag lists later
 * arrive through handleMessage. updateTags rebuilds the tag list and tagMap, then notifies the
 * tabs, pager and grid. One number serves as the pager position, the grid position, the tags index
 * and the tagMap key, and currentIndex holds it for grid highlighting.
 */
package com.dorvevo.live.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.fragment.CategoryAnchorInfoFragment;
import com.dorvevo.live.model.LiveLabel;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.widget.VerDrawerLayout;
import com.dorvevo.live.view.TabLayoutNavigation;
import com.dorvevo.statistics.StatApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CategoryFrame extends ToolbarActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        VerDrawerLayout.DrawerListener, TabLayoutNavigation.OnExpandChangeListener {

    private FragmentManager fragmentManager;
    protected VerDrawerLayout drawerLayout;
    protected View expandView;
    private TagGridAdapter gridAdapter;
    private int currentIndex = 0;
    protected TabLayoutNavigation tabNavigation;
    protected ViewPager viewPager;
    private TagPagerAdapter pagerAdapter;
    /**
     * Starts empty so that initViews can build the single leading entry before any tags arrive.
     */
    private List<LiveLabel> tags = new ArrayList<>();
    private String recordParams;
    private String tagId;
    /**
     * Keyed by position, in step with tags; each TagItem caches that page's fragment and its tab
     * title.
     */
    private LinkedHashMap<Integer, TagItem> tagMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_tag_frame);
        Intent intent = getIntent();
        tagId = intent.getStringExtra("id");
        recordParams = intent.getStringExtra("record_params");
        // The tag-list task mark for this category id is found or created and reset before any
        // views are built.
        app.getTaskScheduler().findOrCreateCategoryTagListTaskMark(tagId).reset();
        fragmentManager = getSupportFragmentManager();
        initViews();
    }

    @Override
    protected String getToolbarTitle() {
        return getIntent().getStringExtra("title");
    }

    private void initViews() {
        tabNavigation = (TabLayoutNavigation) findViewById(R.id.tab_layout_navigation);
        tabNavigation.setTitleText(getResources().getString(R.string.horizontal_tag_select_tag));

        drawerLayout = (VerDrawerLayout) findViewById(R.id.tab_ver_drawer_layout);
        drawerLayout.setDrawerLockMode(1);
        drawerLayout.setDrawerListener(this);
        drawerLayout.setDeferCallbacks(false);

        expandView = findViewById(R.id.tag_expand_view);
        GridView tagGrid = (GridView) findViewById(R.id.tag_grid_view);
        gridAdapter = new TagGridAdapter();
        tagGrid.setAdapter(gridAdapter);
        viewPager = (ViewPager) findViewById(R.id.tab_layout_viewpager);
        // The pager adapter reads tags and tagMap from this activity, so both must be filled
        // before the adapter is asked for pages.
        pagerAdapter = new TagPagerAdapter(fragmentManager);

        viewPager.setAdapter(pagerAdapter);
        tabNavigation.setViewPager(viewPager);
        tabNavigation.setOnPageChangeListener(this);
        tabNavigation.setExpandChangeListener(this);

        int tagVertSpacing = getResources().getDimensionPixelOffset(R.dimen.horizontal_tag_grid_vertical);
        int tagHorizSpacing = getResources().getDimensionPixelOffset(R.dimen.horizontal_tag_grid_horizontal);
        tagGrid.setVerticalSpacing(tagVertSpacing);
        tagGrid.setHorizontalSpacing(tagHorizSpacing);
        tagGrid.setOnItemClickListener(this);

        // Because the field is still empty, this call yields only the leading entry, hides the tab
        // navigation and gives the pager one page.
        updateTags(tags);
        tabNavigation.collapse();
    }

    /**
     * Builds a fresh list whose first entry is a local label with an empty id and the "all" name,
     * followed by any received tags. For example, 3 received tags give 4 entries and tagMap keys 0
     * to 3. Null or empty input gives one entry and hides the tab navigation.
     */
    private void updateTags(List<LiveLabel> tags) {
        this.tags = new ArrayList<>();
        LiveLabel all = new LiveLabel();
        all.setId("");
        all.setLabelName(getResources().getString(R.string.horizontal_tag_all));
        this.tags.add(all);
        if (tags != null && tags.size() > 0) {
            this.tags.addAll(tags);
            tabNavigation.setVisibility(View.VISIBLE);
        } else {
            tabNavigation.setVisibility(View.GONE);
        }
        // A new map replaces the old one, so every cached page fragment goes with it and getItem
        // creates new ones.
        tagMap = new LinkedHashMap<>();
        for (int i = 0; i < this.tags.size(); i++) {
            tagMap.put(i, new TagItem(i, this.tags.get(i).getLabelName()));
        }
        tabNavigation.getTabPageIndicator().notifyDataSetChanged();
        tabNavigation.requestLayout();
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
        if (gridAdapter != null)
            gridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabNavigation.collapse();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager page; onRestoreInstanceState reads it back into currentIndex, which
        // drives the grid highlight.
        outState.putInt("view_pager_current_index", viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The drawer lock mode set in initViews is applied again once state has been restored.
        drawerLayout.setDrawerLockMode(1);
        currentIndex = savedInstanceState.getInt("view_pager_current_index");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex is set before the grid refresh so that bindItemView highlights the newly
        // selected tag.
        currentIndex = position;
        viewPager.setCurrentItem(position);
        gridAdapter.notifyDataSetChanged();
        AnalyticManager.trackEvent(this, "18000", "点分类列表标签");
        LiveLabel tag = tags.get(position);
        if (tag != null) {
            // Records the category id together with the selected tag's id; a null label records
            // "false" in its place.
            StatApi.recordEvent(this, 140301, tagId, tag.getId());
        } else {
            StatApi.recordEvent(this, 140301, tagId, "false");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back always reports the key as handled: it closes an open tag drawer first, and only
        // otherwise leaves the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (drawerLayout.isDrawerOpen(expandView))
                drawerLayout.closeDrawer(expandView);
            else
                onBackNavigation();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onBackNavigation() {
        // Leaving goes to the logo activity through gotoLogoActivity(true), then finishes this
        // one.
        gotoLogoActivity(true);
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case R.id.MSG_APP_ACTION_CATEGORY_TAG_FLUSH:
                // msg.obj is cast to List<LiveLabel> without a check; null is accepted, and
                // updateTags treats it like an empty list.
                List<LiveLabel> tags = (List<LiveLabel>) msg.obj;
                updateTags(tags);
                break;
        }

    }

    @Override
    public void onVerDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onVerDrawerOpened(View drawerView) {
        // Opening and closing the drawer are mirrored into the tab navigation's expanded state.
        tabNavigation.expand();
    }

    @Override
    public void onVerDrawerClosed(View drawerView) {
        tabNavigation.collapse();
    }

    @Override
    public void onVerDrawerStateChanged(int newState) {

    }

    @Override
    public void onExpandChanged(boolean newExpanded) {
        // Both statistics calls run on every toggle, whether it expands or collapses.
        AnalyticManager.trackEvent(this, "18001", "点分类列表标签更多");
        StatApi.recordEvent(this, 140302, tagId);
        // The expand toggle drives the drawer that holds the tag grid.
        if (newExpanded) {
            drawerLayout.openDrawer(expandView);
        } else {
            drawerLayout.closeDrawer(expandView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A grid position equals a pager position, so it is passed straight through, and then the
        // tag panel collapses.
        viewPager.setCurrentItem(position);
        tabNavigation.collapse();
    }

    /**
     * Supplies one page per tagMap entry. Each CategoryAnchorInfoFragment is created on first
     * request and kept in its TagItem, so later requests for that position reuse it.
     */
    public class TagPagerAdapter extends FragmentStatePagerAdapter {
        public TagPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            TagItem tagItem = tagMap.get(position);
            LiveLabel tag = tags.get(position);
            if (tagItem.fragment == null) {
                // Each page gets the category id, its own tag's id and the record params.
                tagItem.fragment = CategoryAnchorInfoFragment.newInstance(tagId, tag.getId(), recordParams);
            }
            return tagItem.fragment;
        }

        @Override
        public int getCount() {
            return tagMap == null ? 0 : tagMap.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            TagItem item = tagMap.get(position);
            return item != null ? item.title : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter may return a fragment restored from saved state instead of
            // one from getItem. Storing it when the TagItem has none keeps the cache matching the
            // page on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            TagItem tagItem = tagMap.get(position);
            if (tagItem.fragment == null) {
                tagItem.fragment = fragment;
            }
            return fragment;
        }

        // Always report pages as changed so they are rebuilt on refresh
        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE. Combined with the new tagMap built in updateTags,
            // it makes notifyDataSetChanged drop every current page and call getItem again.
            return -2;
        }
    }

    /**
     * Feeds the drawer grid from tags, one label per cell, and reuses recycled cells through a
     * TagViewHolder stored as the view's tag.
     */
    private class TagGridAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getTagItem(position);
        }

        @Override
        public int getCount() {
            return tags == null ? 0 : tags.size();
        }

        public LiveLabel getTagItem(int position) {
            return tags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = createItemView(parent);
            }
            LiveLabel tag = getTagItem(position);
            if (tag != null)
                bindItemView(tag, convertView, position);
            return convertView;
        }

        private View createItemView(ViewGroup parent) {
            View view = LayoutInflater.from(app).inflate(R.layout.tag_grid_item, parent, false);
            TagViewHolder holder = new TagViewHolder();
            holder.label = (TextView) view.findViewById(R.id.tag_view);
            view.setTag(holder);
            return view;
        }

        private void bindItemView(LiveLabel tag, View view, int position) {
            TextView labelView = ((TagViewHolder) view.getTag()).label;
            labelView.setText(tag.getLabelName());
            // Only the cell at currentIndex gets the selected background and text colour. Every
            // other cell is reset to the normal look, which recycled views need because they may
            // still carry the selected style.
            if (position == currentIndex) {
                labelView.setBackgroundDrawable(getResources().getDrawable(R.drawable.filtrate_item_selected));
                labelView.setTextColor(getResources().getColor(R.color.tag_grid_item_pressed_text_color));
            } else {
                labelView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_grid_item_shape_bg));
                labelView.setTextColor(getResources().getColor(R.color.tag_grid_item_normal_text_color));
            }
        }

        protected class TagViewHolder {
            public TextView label;
        }
    }

    /**
     * Per-position record kept in tagMap; fragment starts as null and is filled in by getItem or
     * instantiateItem.
     */
    private class TagItem {
        private int index;
        private Fragment fragment;
        private String title;

        public TagItem(int index, String title) {
            this.index = index;
            this.fragment = null;
            this.title = title;

        }
    }
}
