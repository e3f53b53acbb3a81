/*
 * Lists a platform's anchors as tag pages in a ViewPager, with a tab strip kept in step with a
 * vertical drawer that holds a category filter. Pages start as just the all page. setupTabs
 * rebuilds them whenever a category-flush message delivers item pages keyed 1 and 2, ordered by
 * the intent's column value. The adapter creates one PlatformFragment per PageEntry on first use
 * and caches it there. Title and banner come from intent extras or, when either is missing, from a
 * request answered in onResult.
 */
package com.dorvevo.live.frame;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.model.CategoryItem;
import com.dorvevo.live.model.ItemPage;
import com.dorvevo.live.model.LivePlatformInfo;
import com.dorvevo.live.fragment.PlatformFragment;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.task.mark.PlainIndexTaskMark;
import com.dorvevo.live.ui.widget.VerDrawerLayout;
import com.dorvevo.live.view.TabLayoutNavigation;
import com.dorvevo.live.view.platform.CategoryFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台列表界面frame
 */
public class PlatformAnchorListFrame extends BaseActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        TaskCallback, VerDrawerLayout.DrawerListener, TabLayoutNavigation.OnExpandChangeListener {

    /**
     * 滑动选择器
     */
    protected VerDrawerLayout drawerLayout;
    /**
     * 展开后的view
     */
    protected View expandView;
    /**
     * tab导航条
     */
    protected TabLayoutNavigation tabNavigation;
    /**
     * tab对应的fragment滑动ViewPager
     */
    protected ViewPager viewPager;
    /**
     * 列表过滤器
     */
    private CategoryFilterView filterView;

    /**
     * 分页，包含fragment引用和title
     */
    private LinkedHashMap<Integer, PageEntry> pageEntries;

    private FragmentManager fragmentManager;

    /**
     * 分页adapter.
     */
    private TabPagerAdapter pagerAdapter;

    /**
     * 平台id
     **/
    private String categoryId;

    /**
     * 上个页面的参数
     **/
    private String recordParams;

    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * toolbar后的背景Banner
     */
    private CommonDraweeView backBanner;

    /**
     * Index of the current page, where 0 is always the all page. It is set by page selection,
     * filter clicks, the title tag and state restore, and read by applyAppBarOffset and
     * updateExpandState.
     */
    private int selectedIndex = 0;
    /**
     * 接口返回的tag列表数据
     **/
    private List<CategoryItem> tagList;
    /**
     * Latest category map, whose keys 1 and 2 are the two item pages. It starts empty, so the
     * first setupTabs call builds only the all page.
     */
    private Map<Integer, ItemPage> categories = new HashMap<Integer, ItemPage>();
    /**
     * column 1 puts page 1 before page 2 and column 2 reverses them; any other value yields no
     * tags at all.
     */
    private int column;//决定分类分组的排列顺序

    /**
     * Last vertical offset reported by the app bar. It is reapplied when another page is selected,
     * so that page's fragment gets the matching refresh setting.
     */
    private int appBarOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plat_frame);
        tagList = new ArrayList<CategoryItem>();
        Intent intent = getIntent();
        categoryId = intent.getStringExtra("id");
        recordParams = intent.getStringExtra("record_params");
        column = intent.getIntExtra("column", 1);
        app.getTaskScheduler().findOrCreateIdTaskMark(categoryId).reset();

        if (StringUtils.isEmpty(intent.getStringExtra("title")) || intent.getSerializableExtra("extra_media") == null) { //标题或背景缺失时请求平台信息
            // The answer comes back through onResult, recognized by its PlainIndexTaskMark type.
            PlainIndexTaskMark mark = app.getTaskScheduler().createPlainIndexTaskMark();
            app.getAnchorTask().requestPlatInfoList(PlatformAnchorListFrame.this, mark, categoryId);
        }
        fragmentManager = getSupportFragmentManager();
        // The translucent status bar is used only when the reported SDK version is above 19.
        if (app.getDeviceInfo().getSdkVersion() > 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        initViews();
    }

    private void initViews() {
        tabNavigation = (TabLayoutNavigation) findViewById(R.id.tab_layout_navigation);
        // Tapping the title tag jumps back to page 0, which setupTabs always fills with the all
        // item, and collapses the tab strip.
        tabNavigation.setTitleTag("\u5168\u90e8", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 0;
                viewPager.setCurrentItem(0);
                tabNavigation.collapse();
                updateExpandState();
            }
        });
        updateExpandState();

        drawerLayout = (VerDrawerLayout) findViewById(R.id.tab_ver_drawer_layout);
        drawerLayout.setDrawerLockMode(1);
        drawerLayout.setDrawerListener(this);
        drawerLayout.setDeferCallbacks(false);
        expandView = findViewById(R.id.tag_expand_view);
        filterView = (CategoryFilterView) findViewById(R.id.tag_filter_view);
        filterView.setOnItemClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.tab_layout_viewpager);

        pagerAdapter = new TabPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        tabNavigation.setViewPager(viewPager);
        tabNavigation.setOnPageChangeListener(this);
        tabNavigation.setExpandChangeListener(this);
        // setupTabs needs filterView and pagerAdapter to exist. It also runs before initToolbar,
        // so pageEntries is set before the offset listener can call applyAppBarOffset.
        setupTabs(categories);
        initToolbar();
        tabNavigation.collapse();
    }

    private void updateExpandState() {
        tabNavigation.setTitleTagSelected(selectedIndex == 0);
    }

    private void initToolbar() {
        final Intent intent = getIntent();
        final Toolbar toolbar = (Toolbar) findViewById(R.id.collapsing_real_toolbar);
        toolbar.setNavigationIcon(R.drawable.navigation_back_dark);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFrame();
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);

        // An empty title extra leaves the title for onResult to fill in.
        if (!StringUtils.isEmpty(intent.getStringExtra("title"))) {
            collapsingToolbar.setTitle(intent.getStringExtra("title"));
        }

        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.toolbar_text_color));
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.SubPageTitleExpanded);

        AppBarLayout appbarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarOffset = verticalOffset;
                int maxScroll = appBarLayout.getTotalScrollRange();
                applyAppBarOffset(verticalOffset);
                // The offset is 0 when the bar is fully expanded and -maxScroll when fully
                // collapsed. The banner-style icon shows in the upper half and the dark icon in
                // the lower half, each fading out toward the midpoint.
                if (verticalOffset == 0) {
                    toolbar.setNavigationIcon(R.drawable.ico_back_banner);
                    toolbar.getNavigationIcon().setAlpha(255);
                } else if (-verticalOffset == maxScroll) {
                    toolbar.setNavigationIcon(R.drawable.navigation_back_dark);
                    toolbar.getNavigationIcon().setAlpha(255);
                } else {
                    if (-verticalOffset <= maxScroll / 2) {
                        toolbar.setNavigationIcon(R.drawable.ico_back_banner);
                        // Example with maxScroll 200: offset -40 gives round((1 - 40/100) * 255) =
                        // 153. mutate keeps this alpha change off other users of the same
                        // drawable.
                        toolbar.getNavigationIcon().mutate().setAlpha(Math.round((1 - (float) Math.abs(verticalOffset) / (maxScroll / 2)) * 255));
                    } else {
                        if (-verticalOffset > maxScroll / 2) {
                            toolbar.setNavigationIcon(R.drawable.navigation_back_dark);
                            // Example with maxScroll 200: offset -150 gives round((150 - 100) /
                            // 100 * 255) = 128, rising to full alpha at full collapse.
                            toolbar.getNavigationIcon().mutate().setAlpha(
                                    Math.round(((float) (Math.abs(verticalOffset) - maxScroll / 2) / (maxScroll / 2))
                                            * 255));
                        }
                    }
                }
            }
        });

        MediaInfoCache cache = (MediaInfoCache) intent.getSerializableExtra("extra_media");
        backBanner = (CommonDraweeView) findViewById(R.id.back_banner);
        // Without the media extra the banner stays empty until onResult supplies one.
        if (cache != null) {
            backBanner.setImageSource(cache, "media_banner");
        }
    }

    private void applyAppBarOffset(int verticalOffset) {
        PageEntry entry = pageEntries.get(selectedIndex);
        if (entry != null) {
            PlatformFragment fragment = (PlatformFragment) entry.fragment;
            if (fragment != null) {
                // AppBarLayout offsets are 0 or negative, so pull-to-refresh is on only when the
                // bar is fully expanded. The entry's fragment is still null for a page that was
                // never created.
                fragment.setRefreshEnabled(verticalOffset >= 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabNavigation.collapse();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager index is saved under this key, and onRestoreInstanceState reads it back.
        outState.putInt("view_pager_current_index", viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        drawerLayout.setDrawerLockMode(1);
        // The restored index is applied to selectedIndex, the pager and the title tag, after the
        // drawer lock mode is set again.
        selectedIndex = savedInstanceState.getInt("view_pager_current_index");
        viewPager.setCurrentItem(selectedIndex);
        updateExpandState();
    }

    @Override
    public void onExpandChanged(boolean expand) {
        // Expanding the tab strip opens the drawer, and the drawer's open and close callbacks call
        // expand and collapse back, so the two stay in step.
        if (expand) {
            drawerLayout.openDrawer(expandView);
        } else {
            drawerLayout.closeDrawer(expandView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The filter position is used directly as the pager index, just as onPageSelected passes
        // pager positions to setCurrentIndex.
        selectedIndex = position;
        viewPager.setCurrentItem(position);
        tabNavigation.collapse();
        updateExpandState();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        // Rechecks refresh for the newly selected fragment using the stored app-bar offset.
        applyAppBarOffset(appBarOffset);
        filterView.setCurrentIndex(position);
        updateExpandState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onVerDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onVerDrawerOpened(View drawerView) {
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back first closes an open drawer; only when the drawer is closed does it leave
            // through closeFrame.
            if (drawerLayout.isDrawerOpen(expandView)) {
                drawerLayout.closeDrawer(expandView);
            } else {
                closeFrame();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    protected void closeFrame() {
        // closeFrame is also the toolbar's navigation action, so both exits call
        // gotoLogoActivity(true) before finishing.
        gotoLogoActivity(true);
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case R.id.MSG_APP_ACTION_PLAT_CATES_FLUSH:
                // msg.obj must be a Map of Integer keys to ItemPage values. It is kept in
                // categories and the tabs are rebuilt from it.
                categories = (Map<Integer, ItemPage>) msg.obj;
                setupTabs(categories);
                break;
        }
    }

    private void setupTabs(Map<Integer, ItemPage> map) {
        // Example with column 1 and map {1: [A, B], 2: [C]}: tags become [all, A, B, C], four
        // PageEntries indexed 0 to 3, and the filter gets [page 1, page 2]. With column 2 the tags
        // are [all, C, A, B].
        List<CategoryItem> tempIds = buildTagList(map, column);
        tagList = new ArrayList<CategoryItem>();
        // Index 0 is always the all item with an empty id, so one page remains even when there are
        // no tags and the tab strip is hidden.
        CategoryItem allItem = new CategoryItem();
        allItem.setId("");
        allItem.setName(getResources().getString(R.string.horizontal_tag_all));
        tagList.add(allItem);

        if (tempIds != null && tempIds.size() > 0) {
            tagList.addAll(tempIds);
            tabNavigation.setVisibility(View.VISIBLE);
        } else {
            tabNavigation.setVisibility(View.GONE);
        }

        // New entries have no fragment. Because getItemPosition returns
        // PagerAdapter.POSITION_NONE, notifyDataSetChanged then recreates every page through
        // getItem.
        pageEntries = new LinkedHashMap<Integer, PageEntry>();
        int size = tagList.size();
        for (int i = 0; i < size; i++) {
            pageEntries.put(i, new PageEntry(i, tagList.get(i).getName()));
        }
        tabNavigation.getTabPageIndicator().notifyDataSetChanged();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        filterView.setData(buildPageList(map, column));
    }

    /**
     * 分页，包含fragment引用和title
     */
    private class PageEntry {

        /**
         * fragment引用
         */
        private android.support.v4.app.Fragment fragment;

        /**
         * 对应界面的标题.
         */
        private String title;

        private int index;

        public PageEntry(int index, String title) {
            super();
            this.index = index;
            this.fragment = null;
            this.title = title;
        }

    }

    /**
     * 分页Adapter.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PageEntry entry = pageEntries.get(position);
            return entry != null ? entry.title : null;
        }

        @Override
        public int getCount() {
            // The adapter is attached before setupTabs first fills pageEntries, so the count is 0
            // until then.
            return pageEntries == null ? 0 : pageEntries.size();
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            PageEntry entry = pageEntries.get(position);
            CategoryItem item = tagList.get(position);
            boolean isFirst = position == 0;
            if (entry.fragment == null) {
                // categoryId must parse as an integer, otherwise Integer.valueOf throws
                // NumberFormatException. Position 0 is flagged as the first page.
                entry.fragment = PlatformFragment.newInstance(Integer.valueOf(categoryId), item.getId(), recordParams,
                        isFirst);
            }
            return entry.fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass can return a fragment without calling getItem, such as one it
            // restored after recreation. Recording it in the entry lets applyAppBarOffset reach
            // it.
            android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) super.instantiateItem(container, position);

            PageEntry entry = pageEntries.get(position);
            if (entry.fragment == null) {
                entry.fragment = fragment;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // 始终重建页面
            return -2;
        }
    }

    @Override
    public void onResult(TaskMark taskMark, ActionException exception, Object data) {
        if (taskMark instanceof PlainIndexTaskMark) {
            // The result is applied only when the task status is 0. The first LivePlatformInfo
            // supplies the title and banner, and an empty list changes nothing.
            if (taskMark.getTaskStatus() == 0) {
                List<LivePlatformInfo> banners = (List<LivePlatformInfo>) data;
                if (banners.size() > 0) {
                    collapsingToolbar.setTitle(banners.get(0).getName());
                    backBanner.setImageSource(banners.get(0).getMediaWrapper(), "media_banner");
                }
            }
        }
    }

    /**
     * Joins the items of pages 1 and 2 in column order. A missing page is skipped, and a column
     * other than 1 or 2 returns an empty list.
     */
    private List<CategoryItem> buildTagList(Map<Integer, ItemPage> map, int column) {
        List<CategoryItem> tagList = new ArrayList<CategoryItem>();
        ItemPage firstPage = map.get(1);
        ItemPage secondPage = map.get(2);
        if (column == 1) {
            if (firstPage != null) {
                tagList.addAll(firstPage.getItems());
            }
            if (secondPage != null) {
                tagList.addAll(secondPage.getItems());
            }
        } else if (column == 2) {
            if (secondPage != null) {
                tagList.addAll(secondPage.getItems());
            }
            if (firstPage != null) {
                tagList.addAll(firstPage.getItems());
            }
        }
        return tagList;
    }

    /**
     * Uses the same ordering as buildTagList but keeps whole pages, so the filter groups follow
     * the tag order.
     */
    private List<ItemPage> buildPageList(Map<Integer, ItemPage> map, int column) {
        List<ItemPage> itemPages = new ArrayList<ItemPage>();
        ItemPage firstPage = map.get(1);
        ItemPage secondPage = map.get(2);
        if (column == 1) {
            if (firstPage != null) {
                itemPages.add(map.get(1));
            }
            if (secondPage != null) {
                itemPages.add(map.get(2));
            }
        } else if (column == 2) {
            if (secondPage != null) {
                itemPages.add(map.get(2));
            }
            if (firstPage != null) {
                itemPages.add(map.get(1));
            }
        }
        return itemPages;
    }

}
