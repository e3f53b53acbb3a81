/*
 * Shows search results in two tabs, one per search type, each page a SearchResultListFragment
 * pre-filled with results passed in. newInstance packs the key and a map from search type to
 * results into arguments, and onCreate unpacks them. onCreateView inflates the layout, adds a page
 * listener and calls setupTabs, which wires a ResultPagerAdapter through the child fragment
 * manager and links the TabLayout. The adapter reads tabInfos and resultMap and records each
 * page's fragment back into its TabInfo.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.SearchAnchorListInfo;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.fragment.BaseFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SearchResultFragment extends BaseFragment<LiveApplication> {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private String searchKey;
    /**
     * Maps tab position to title and page fragment. setupTabs fills it with keys 0 and 1 in order,
     * and getCount, getItem and getPageTitle look it up by position.
     */
    private Map<Integer, TabInfo> tabInfos;
    /**
     * Maps search type to its preloaded results, taken from the arguments; getItem reads keys 1
     * and 0.
     */
    private Map<Integer, SearchAnchorListInfo> resultMap;
    /**
     * Last selected page index, written by the page listener; 0 until a page is selected.
     */
    private int currentPosition;

    /**
     * Takes a HashMap because Bundle.putSerializable needs a Serializable value.
     */
    public static SearchResultFragment newInstance(String searchKey, HashMap<Integer, SearchAnchorListInfo> resultMap) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_key", searchKey);
        bundle.putSerializable("search_result_map", resultMap);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages are nested fragments, so the adapter gets the child manager.
        this.fragmentManager = this.getChildFragmentManager();
        // Requires the arguments set by newInstance; a fragment built with the bare constructor
        // has none and throws here.
        this.searchKey = this.getArguments().getString("search_key");
        this.resultMap = (Map) this.getArguments().getSerializable("search_result_map");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View searchResultView = inflater.inflate(R.layout.search_result_fragment, container, false);
        this.tabLayout = (TabLayout) searchResultView.findViewById(R.id.search_result_tab);
        this.viewPager = (ViewPager) searchResultView.findViewById(R.id.search_result_view_pager);
        // Of the three callbacks only onPageSelected has a body. It stores the position and logs event "13010"
        // when the position is 1, the second tab.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                SearchResultFragment.this.currentPosition = position;
                if (SearchResultFragment.this.currentPosition == 1) {
                    AnalyticManager.trackEvent(SearchResultFragment.this.application, "13010", "点击未开播tab-搜索");
                }

            }
        });
        this.setupTabs();
        return searchResultView;
    }

    private void setupTabs() {
        this.tabInfos = new LinkedHashMap();
        this.tabInfos.put(0, new TabInfo(0, R.string.status_living));
        this.tabInfos.put(1, new TabInfo(1, R.string.status_dead));
        ResultPagerAdapter pagerAdapter = new ResultPagerAdapter(this.fragmentManager);
        this.viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds one tab per page from getPageTitle, so the adapter must be set
        // first.
        this.tabLayout.setupWithViewPager(this.viewPager);
        // This must follow setupWithViewPager, because the tab views exist only once the tabs are
        // added.
        this.adjustTabMargins();
    }

    private void adjustTabMargins() {
        // Assumes the TabLayout's first child is the strip holding one view per tab.
        ViewGroup tabStrip = (ViewGroup) this.tabLayout.getChildAt(0);
        int margin = this.getResources().getDimensionPixelOffset(R.dimen.search_result_tab_margin);

        for (int i = 0; i < tabStrip.getChildCount(); ++i) {
            View tabView = tabStrip.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            // Every tab gets the same left and right margin from search_result_tab_margin; the
            // params must be MarginLayoutParams or the cast throws.
            layoutParams.rightMargin = margin;
            layoutParams.leftMargin = margin;
        }

    }

    /**
     * The fragment is set by getItem or, for a page the manager already held, by instantiateItem.
     */
    private class TabInfo {
        public int index;
        public String title;
        public Fragment fragment;

        public TabInfo(int index, int titleId) {
            this.index = index;
            this.title = SearchResultFragment.this.getResources().getString(titleId);
        }
    }

    private class ResultPagerAdapter extends FragmentPagerAdapter {
        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a page the child manager already holds, for example
            // after recreation, without calling getItem; this stores that fragment in the TabInfo
            // when none is recorded.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            TabInfo tabInfo = SearchResultFragment.this.tabInfos.get(position);
            if (tabInfo.fragment == null) {
                tabInfo.fragment = fragment;
            }

            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // resultMap must hold keys 1 and 0, because SearchResultListFragment.createContentView
            // dereferences the list passed here.
            TabInfo tabInfo = SearchResultFragment.this.tabInfos.get(position);
            // the first tab lists search type 1, the second search type 0
            switch (position) {
                case 0:
                    tabInfo.fragment = SearchResultListFragment.newInstance(1, SearchResultFragment.this.searchKey, SearchResultFragment.this.resultMap.get(1));
                    break;
                case 1:
                    tabInfo.fragment = SearchResultListFragment.newInstance(0, SearchResultFragment.this.searchKey, SearchResultFragment.this.resultMap.get(0));
            }

            return tabInfo.fragment;
        }

        @Override
        public int getCount() {
            return SearchResultFragment.this.tabInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            TabInfo tabInfo = SearchResultFragment.this.tabInfos.get(position);
            return tabInfo != null ? tabInfo.title : null;
        }
    }
}
