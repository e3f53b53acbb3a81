/*
 * Top-level live screen with four fixed tabs in a ViewPager under a toolbar. onCreateView fills
 * tabs with LiveTabInfo entries for positions 0 to 3, and LivePagerAdapter creates each tab's
 * fragment once and caches it in its LiveTabInfo. A page change updates currentPage, shows or
 * hides the toolbar's list button, logs analytics and dispatches a page-change message. Messages
 * this fragment receives are forwarded to every tab fragment. The list button opens one of two
 * billboards, chosen by currentPage.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.ui.view.tabpageindicator.TabPageIndicator;
import com.dorvevo.live.view.LiveToolbar;
import com.dorvevo.statistics.StatApi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 直播主页面
 */
public class LiveMainFragment extends BaseFragment<LiveApplication> implements LiveToolbar.ToolbarListener {
	private ViewPager viewPager;
	private LivePagerAdapter pagerAdapter;
	private Map<Integer, LiveTabInfo> tabs;
	/**
	 * Index of the page last selected. It starts at 0, the page the pager opens on, and it decides
	 * which billboard onListClicked opens.
	 */
	private int currentPage = 0;

	public static LiveMainFragment newInstance() {
		return new LiveMainFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.live_fragment, container, false);
		final LiveToolbar toolbar = (LiveToolbar) root.findViewById(R.id.live_tool_bar);
		toolbar.setLiveToolbarListener(this);
		viewPager = (ViewPager) root.findViewById(R.id.live_view_pager);
		// Keys are positions, so the adapter's tabs.get(position) finds an entry for each position
		// from 0 to getCount() minus 1.
		tabs = new LinkedHashMap<>();
		tabs.put(0, new LiveTabInfo(0, R.string.live_tab_choice));
		tabs.put(1, new LiveTabInfo(1, R.string.live_tab_game));
		tabs.put(2, new LiveTabInfo(2, R.string.live_tab_show));
		tabs.put(3, new LiveTabInfo(3, R.string.live_tab_film));

		FragmentManager fragmentManager = getChildFragmentManager();
		pagerAdapter = new LivePagerAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		// All four pages fall within the offscreen limit, so the pager creates every page and
		// keeps them all.
		viewPager.setOffscreenPageLimit(tabs.size());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}
			@Override
			public void onPageSelected(int position) {
				// Tabs 0 and 1 show the list button; tabs 2 and 3 hide it.
				switch (position) {
					case 0:
						toolbar.showList();

						// 精选：精选列表
						AnalyticManager.trackEvent(getContext(), "1000", "精选：精选列表");
						break;
					case 1:
						toolbar.showList();

						AnalyticManager.trackEvent(getContext(), "16000", "游戏tab点击");
						break;
					case 2:
						toolbar.hideList();
						AnalyticManager.trackEvent(getContext(), "19000", "综艺tab点击");
						break;
					case 3:
						toolbar.hideList();
						AnalyticManager.trackEvent(getContext(), "22000", "影视tab点击");
						break;
					default:
						break;
				}

				// currentPage is set before the message goes out, and arg1 carries the new
				// position.
				currentPage = position;
				Message msg = Message.obtain();
				msg.what = R.id.MSG_APP_ACTION_MAIN_LIVE_VIEWPAGE_CHANGE;
				msg.arg1 = position;
				dispatchMessage(msg);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		TabPageIndicator mIndicator = (TabPageIndicator) root.findViewById(R.id.live_tab_layout);
		mIndicator.setUnderlineWidth(getResources().getDimensionPixelOffset(R.dimen.live_tab_under_line_width));
		if (mIndicator != null) {
			mIndicator.setViewPager(viewPager);
		}

		// The pager fires no onPageSelected for the page it opens on, so the event for page 0 is
		// logged here.
		if(currentPage==0){
			// 精选：精选列表
			AnalyticManager.trackEvent(getContext(), "1000", "精选：精选列表");
		}
		return root;
	}

	@Override
	public void onMessage(Message message) {
		super.onMessage(message);

		// pagerAdapter and tabs are both set in onCreateView, so this check also covers tabs.
		// getFragment creates a tab's fragment if none exists yet, so forwarding can create
		// fragments the pager has not shown.
		if (pagerAdapter != null) {
			for (int i = 0; i < tabs.size(); i++) {
				BaseFragment fragment = pagerAdapter.getFragment(i);
				if (fragment != null) {
					fragment.onMessage(message);
				}
			}
		}
	}

	@Override
	public void onSearchClicked() {
		FrameNavigator.openSearch(getContext());
	}

	@Override
	public void onListClicked() {
		// Page 0 opens the show billboard; every other page opens the game billboard, including
		// pages 2 and 3, where the button is hidden.
		if (currentPage == 0) {
			FrameNavigator.openShowBillboard(getContext());
			StatApi.recordEvent(getContext(), 140002);

			// 精选：进入榜单
			AnalyticManager.trackEvent(getContext(), "1011", "精选：进入榜单");
		} else {
			FrameNavigator.openGameBillboard(getContext());
			StatApi.recordEvent(getContext(), 140106);

			// 游戏：进入游戏榜单
			AnalyticManager.trackEvent(getContext(), "16006", "游戏：进入游戏榜单");
		}
	}

	/**
	 * getItem and onMessage share getFragment, so both see the same cached instance for each tab.
	 */
	private class LivePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		public LivePagerAdapter(FragmentManager fm) {
			super(fm);
		}


		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(tabs.get(position).titleResId);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super may return a fragment the child manager already holds, for example after
			// recreation, instead of calling getItem. Caching that fragment keeps onMessage
			// reaching the fragment that is actually shown.
			BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
			LiveTabInfo tabInfo = tabs.get(position);
			if (tabInfo.fragment == null) {
				tabInfo.fragment = fragment;
			}
			return fragment;
		}

		public BaseFragment getFragment(int position) {
			LiveTabInfo tabInfo = tabs.get(position);
			if (tabInfo.fragment == null) {
				// A position outside 0 to 3 leaves the fragment null and returns null.
				switch (position) {
					case 0:
						tabInfo.fragment = FeatureFragment.newInstance();
						break;
					case 1:
						tabInfo.fragment = GameFeatureFragment.newInstance();
						break;
					case 2:
						tabInfo.fragment = ShowFragment.newInstance();
						break;
					case 3:
						tabInfo.fragment = FilmRecycleFragment.newInstance();
						break;
				}
			}
			return tabInfo.fragment;
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

	}

	private class LiveTabInfo {
		public BaseFragment fragment;
		public int          index;
		public int          titleResId;

		public LiveTabInfo(int index, int titleResId) {
			this.index = index;
			this.titleResId = titleResId;
		}
	}

}
