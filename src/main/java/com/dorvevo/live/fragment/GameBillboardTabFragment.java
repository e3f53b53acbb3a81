/*
 * Shows one ranking page per channel in a ViewPager, with a tab strip and a drawer that holds a
 * grid of the same channels as tags. The channel list and sort come from the arguments, and
 * updateTabs turns the list into TabInfo entries plus null slots in fragments; the pager adapter
 * fills those slots as pages are built and clears them as pages are destroyed. Selecting a page
 * moves currentIndex so the grid repaints the highlighted tag. Expanding the tab strip opens the
 * drawer, and opening or closing the drawer expands or collapses the strip. Follow-success
 * messages are forwarded to every page that is currently built.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.model.ChannelInfo;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.ui.widget.VerDrawerLayout;
import com.dorvevo.live.view.TabLayoutNavigation;
import com.dorvevo.statistics.StatApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 游戏-排行主页
 */
public class GameBillboardTabFragment extends BaseFragment<LiveApplication> implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
		VerDrawerLayout.DrawerListener, TabLayoutNavigation.OnExpandChangeListener {

	public static final String TAG = GameBillboardTabFragment.class.getSimpleName();

	/**导航*/
	protected TabLayoutNavigation tabLayout;

	/*抽拉view*/
	protected VerDrawerLayout drawerLayout;
	protected View         expandView;
	protected ViewPager    viewPager;

	/**标签adapter*/
	private TagGridAdapter tagAdapter;

	/**页adapter*/
	private TabPagerAdapter pagerAdapter;

	/**tabs*/
	private LinkedHashMap<Integer, TabInfo> tabs;

	/**
	 * Child manager of this fragment, so the rank pages are tied to this fragment's lifecycle.
	 */
	private FragmentManager fragmentManager;
	/**分区集合*/
	private ArrayList<ChannelInfo> advSpaceList;

	/**
	 * Column count handed to every GameRankFragment page.
	 */
	private final int      columnCount   = 2;
	/**
	 * Read from the arguments in onCreate and passed unchanged to each page.
	 */
	private       int      sort;
	/**
	 * Position of the selected page; the tag grid highlights the tag at this index. It starts at 0
	 * to match the pager's first page.
	 */
	private       int      currentIndex  = 0;
	/**
	 * Holds one slot per tab position, kept in step by getItem and destroyItem. A slot is null until the
	 * page is built and again after it is destroyed, so onMessage only reaches live pages.
	 */
	private ArrayList<Fragment> fragments     = new ArrayList<>();


	/**
	 * These bundle keys must match the ones onCreate reads back.
	 */
	public static GameBillboardTabFragment newInstance(int sort, ArrayList<ChannelInfo> advSpaceList) {
		Bundle args = new Bundle();
		args.putInt("sort", sort);
		args.putSerializable("advspace_list", advSpaceList);

		GameBillboardTabFragment fragment = new GameBillboardTabFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();

		// getInt returns 0 when the key is absent.
		sort = args.getInt("sort");

		// A missing list becomes an empty one, so updateTabs, the adapters and onPageSelected never get null.
		// With no channels the tab navigation is hidden.
		advSpaceList = (ArrayList<ChannelInfo>) args.getSerializable("advspace_list");
		if (advSpaceList == null) {
			advSpaceList = new ArrayList<>();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.game_billboard_tab_layout, container, false);

		// Fetched before the pager adapter is created, because the adapter is built on it.
		fragmentManager = getChildFragmentManager();

		/*title、标签、抽拉layout*/
		tabLayout = (TabLayoutNavigation) root.findViewById(R.id.tab_layout_navigation);
		tabLayout.setTitleText(getResources().getString(R.string.horizontal_tag_select_cate));

		drawerLayout = (VerDrawerLayout)root.findViewById(R.id.tab_ver_drawer_layout);
		drawerLayout.setDrawerLockMode(1);
		// Drawer open and close callbacks drive the tab strip's expand and collapse, while
		// onExpandChanged drives the drawer the other way, so the two stay in step.
		drawerLayout.setDrawerListener(this);
		drawerLayout.setDeferCallbacks(false);

		// The drawer child that onExpandChanged opens and closes.
		expandView = root.findViewById(R.id.tag_expand_view);
		GridView tagGridView = (GridView) root.findViewById(R.id.tag_grid_view);
		tagAdapter = new TagGridAdapter();
		tagGridView.setAdapter(tagAdapter);

		/*viewPage*/
		viewPager = (ViewPager) root.findViewById(R.id.tab_layout_viewpager);
		// tabs is still null here, so getCount reports 0 until updateTabs fills the map.
		pagerAdapter = new TabPagerAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		// Page changes are listened for through tabLayout rather than registered on the pager
		// directly.
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(this);
		tabLayout.setExpandChangeListener(this);

		/*标签处理*/
		int verticalSpace = getResources().getDimensionPixelOffset(R.dimen.horizontal_tag_grid_vertical);
		int horizontalSpace = getResources().getDimensionPixelOffset(R.dimen.horizontal_tag_grid_horizontal);

		tagGridView.setVerticalSpacing(verticalSpace);
		tagGridView.setHorizontalSpacing(horizontalSpace);
		tagGridView.setOnItemClickListener(this);


		/*扩展标签*/
		updateTabs(advSpaceList);

		// Tabs are built above only after both adapters exist, so the notify calls in updateTabs
		// refresh them; the strip then starts collapsed.
		tabLayout.collapse();

		return root;
	}

	/**更新页面标签*/
	private void updateTabs(List<ChannelInfo> advSpaceList) {
		// The map is replaced and the page slots reset, so indexes in tabs, fragments and
		// advSpaceList line up. For example, three channels give keys 0, 1 and 2 and three null
		// slots.
		tabs = new LinkedHashMap<>();
		fragments.clear();

		if (advSpaceList != null && advSpaceList.size() > 0 ) {
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			tabLayout.setVisibility(View.GONE);
		}

		// This is not null-guarded; it relies on onCreate never leaving the field null.
		int size = advSpaceList.size();
		// Each slot starts null; getItem fills it only when the pager builds that page.
		for(int index = 0; index < size; index++) {
			TabInfo tabInfo = new TabInfo(index, advSpaceList.get(index).getName());
			tabs.put(index, tabInfo);

			/*初始化页*/
			fragments.add(index, null);
		}

		// The indicator, pager and tag grid are all told to reload so each reflects the new count;
		// the null checks skip adapters that are not yet created.
		tabLayout.getTabPageIndicator().notifyDataSetChanged();
		tabLayout.requestLayout();
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		if (null != tagAdapter) {
			tagAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onMessage(Message message) {
		// super handles the message first. For follow success, each non-null slot, meaning each
		// page currently built, receives it; the cast relies on every page being the
		// GameRankFragment that getItem creates.
		super.onMessage(message);
		switch (message.what){
			case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS:
				for (Fragment fragment : fragments) {
					if (null != fragment) {
						((GameRankFragment) fragment).handleMessage(message);
					}
				}
				break;

			default:
				break;
		}
	}


	@Override
	public void onVerDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onVerDrawerOpened(View drawerView) {
		// Keeps the strip expanded while the drawer is open.
		tabLayout.expand();
	}

	@Override
	public void onVerDrawerClosed(View drawerView) {
		tabLayout.collapse();
	}

	@Override
	public void onVerDrawerStateChanged(int i) {

	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int position) {
		// The index is recorded before the grid is notified, so the repaint marks the new tag.
		// Example: moving from page 0 to page 2 sets currentIndex to 2, and bindTagView then gives
		// tag 2 the selected drawable and tag 0 the normal one.
		currentIndex = position;
		viewPager.setCurrentItem(position);
		tagAdapter.notifyDataSetChanged();/*刷新标签*/

		/*游戏：分类切换*/
		AnalyticManager.trackEvent(getContext(), "17003", "游戏榜单：分类切换");

		/*统计*/
		ChannelInfo advSpace = advSpaceList.get(position);
		// A null entry still records the event, only without a channel id.
		if (advSpace != null) {
			StatApi.recordEvent(getContext(), 140202, advSpace.getChannelId());
		} else {
			StatApi.recordEvent(getContext(), 140202);
		}
	}
	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// Grid positions equal page positions because both adapters index advSpaceList.
		viewPager.setCurrentItem(position);
		tabLayout.collapse();
	}

	@Override
	public void onExpandChanged(boolean isExpand) {
		// Mirrors the strip's state onto the drawer in both directions.
		if (isExpand) {
			drawerLayout.openDrawer(expandView);
		} else {
			drawerLayout.closeDrawer(expandView);
		}
	}

	/**标签显示*/
	private class TagGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as zero tags.
			return  (advSpaceList == null) ? 0 : advSpaceList.size();
		}

		@Override
		public Object getItem(int position) {
			return getAdvSpace(position);
		}

		public ChannelInfo getAdvSpace(int position) {
			return advSpaceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated only when none is offered for reuse; otherwise the recycled
			// view and its holder are reused.
			if (convertView == null) {
				convertView = createTagView(parent);
			}
			ChannelInfo channel = getAdvSpace(position);
			if (channel != null) {
				bindTagView(channel, convertView, position);
			}
			return convertView;
		}

		private View createTagView(ViewGroup parent) {

			// Inflated with the application context, and the holder is stored as the view's tag so
			// that bindTagView can find the TextView.
			View view = LayoutInflater.from(application).inflate(R.layout.tag_grid_item, parent, false);
			TagViewHolder holder = new TagViewHolder();
			holder.tagView = (TextView) view.findViewById(R.id.tag_view);
			view.setTag(holder);
			return view;
		}

		private void bindTagView(ChannelInfo channel, View convertView, int position) {

			// Both branches set the background and the text colour, so a recycled view never keeps
			// another position's selected style.
			TagViewHolder holder = (TagViewHolder) convertView.getTag();
			TextView tagView = holder.tagView;
			/*游戏分类处理*/
			tagView.setText(channel.getName());
			/*标签处理：选中和非选中*/
			if (position == currentIndex) {
				tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.filtrate_item_selected));
				tagView.setTextColor(getResources().getColor(R.color.tag_grid_item_pressed_text_color));
			} else {
				tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_grid_item_shape_bg));
				tagView.setTextColor(getResources().getColor(R.color.tag_grid_item_normal_text_color));
			}

		}

		protected class TagViewHolder {
			public TextView tagView;
		}
	}

	/**tab info:*/
	private class TabInfo {
		/**
		 * fragment caches the page built for this tab, so getItem reuses that page instead of
		 * creating a new one.
		 */
		private int       index;
		/**存储已经初始化的fragments*/
		private Fragment fragment;
		/**标签名称*/
		private String    title;
		public TabInfo(int index, String title) {

			this.index = index;
			this.fragment = null;
			this.title = title;
		}
	}

	/**
	 * A state pager adapter destroys pages that move away from the current one and rebuilds them
	 * through getItem, which is why getItem and destroyItem keep the fragments slots in step.
	 */
	public class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			TabInfo tabInfo = tabs.get(position);
			// A missing tab yields a null title.
			return (tabInfo != null) ? tabInfo.title : null;
		}

		@Override
		public int getCount() {
			return tabs == null ? 0 : tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the cached page when TabInfo already holds one; otherwise it builds a
			// GameRankFragment for the channel at the same index. Either way it marks the slot
			// live. Example: the first visit to page 1 creates its page; after destroyItem clears
			// slot 1, a later visit returns the cached instance and fills the slot again.
			TabInfo tabInfo = tabs.get(position);
			ChannelInfo channelInfo = advSpaceList.get(position);
			if (tabInfo.fragment == null) {
				tabInfo.fragment = GameRankFragment.newInstance(columnCount, channelInfo, sort);
			}
			fragments.set(position, tabInfo.fragment);

			return tabInfo.fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super may hand back a page it already holds; if TabInfo has none cached yet, that
			// instance is kept so that getItem reuses it.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			TabInfo tabInfo = tabs.get(position);
			if (tabInfo.fragment == null) {
				tabInfo.fragment = fragment;
			}
			return fragment;
		}

		@Override
		public int getItemPosition (Object object) {
			// Every page is reported as changed, so notifyDataSetChanged in updateTabs makes the
			// pager drop all pages and rebuild them.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The slot is cleared before the page is torn down, so onMessage stops forwarding to
			// that page.
			fragments.set(position, null);

			super.destroyItem(container, position, object);
		}


	}
}
