/*
 * Builds the user center from two parts. A header area holds either UserLoginFragment or
 * UserLogoutFragment, chosen by the account controller's login state. A ViewPager holds two tabs,
 * followed anchors and history, whose custom tab views show a count and a title. The tabItems map,
 * keyed by page position, is shared with the adapter: the adapter stores each page fragment there,
 * and the refresh methods read them back to reload them. State events drive the loading dialog,
 * header swaps, tab rebuilding and the default tab, and onResume catches login changes made while
 * away.
 */
package com.dorvevo.live.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.model.AnchorRecord;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.ui.view.custom.CustomToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserCenterFragment extends BaseFragment<LiveApplication> implements View.OnClickListener {
    public static final String TAG = UserCenterFragment.class.getSimpleName();
    private FragmentManager fragmentManager;


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    private Map<Integer, TabItem> tabItems;

    /**
     * Updated only by the page change listener. It is read back to return to the same page after
     * the tabs are rebuilt.
     */
    private int currentTab;   //当前所显示的Tab页面
    private ProgressDialog loadingDialog;
    /**
     * Set by a login failure event. While it is set, a start-login event for an already logged-in
     * account shows no loading dialog.
     */
    private boolean loginFailed = false;   //登录是否失败
    /**
     * The login state last shown in the header. onResume() compares it with the current state to catch
     * changes made while away.
     */
    private boolean loggedIn = false;  // 是否登录过

    public static final UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A child manager keeps the header and tab page fragments nested inside this fragment.
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.usercenter_main_fragment, container, false);
        ImageView configView = (ImageView) rootView.findViewById(R.id.menu_config);
        configView.setOnClickListener(this);
        configView.setBackgroundResource(R.drawable.common_item_mask);
        setupTabs(rootView);
        // The header is chosen from the current login state, and loggedIn records that state for
        // onResume.
        updateLoginState();
        return rootView;
    }

    /**
     * 添加Tab页面
     *
     * @param rootView 根视图
     */
    private void setupTabs(View rootView) {
        //初始化Tab
        tabItems = new LinkedHashMap<>();
        // Keys are page positions. The adapter, bindTabView and both refresh methods rely on 0
        // being the followed tab and 1 the history tab.
        tabItems.put(0, new TabItem(0, R.string.focus_anchor));
        tabItems.put(1, new TabItem(1, R.string.history));

        //查找控件
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_id);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabAdapter = new TabPagerAdapter(fragmentManager);
        viewPager.setAdapter(tabAdapter);
        // setupWithViewPager creates one tab per adapter page, so it must run before
        // updateTabViews walks those tabs.
        tabLayout.setupWithViewPager(viewPager);

        //设置Tab
        updateTabViews();
        // This runs after updateTabViews because selectTab skips any tab without a custom view.
        selectDefaultTab();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    private void selectDefaultTab() {
        int follow = application.getDataCache().getFollowCount();
        List<AnchorRecord> historyItems = application.getAnchorHistoryManager().getHistory();
        // The history tab is chosen only when history has items and nothing is followed. A follow
        // count of 0 with 3 history items selects tab 1. A follow count of 2 with 3 items, or an
        // empty history, selects tab 0. A null history list leaves the selection unchanged.
        if (historyItems != null) {
            if (historyItems.size() != 0 && follow == 0) {
                selectTab(1);
            } else {
                selectTab(0);
            }
        }
    }

    private void selectTab(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
            // A tab without a custom view is skipped entirely, so the pager is not moved either.
            View tabView = tab.getCustomView();
            if (tabView != null) {
                tabView.setSelected(true);   //设置所选Tab状态
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * 更新Tab页面，包括初始化创建新的视图
     */
    private void updateTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = tab.getCustomView();
                // Custom views are created once per tab and kept. Every call rebinds them, so the
                // counts are read again.
                if (tabView == null) {
                    tabView = tabAdapter.createTabView();
                    tab.setCustomView(tabView);
                }
                tabAdapter.bindTabView(tabView, tabItems.get(i));
            }
        }
        adjustTabMargins();
    }

    private void adjustTabMargins() {
        // This assumes the TabLayout's first child is the strip holding one view per tab. The
        // margin is written into each tab view's existing layout params.
        ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int margin = getResources().getDimensionPixelOffset(R.dimen.user_center_tab_margin);
        for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            layoutParams.rightMargin = margin;
            layoutParams.leftMargin = margin;
        }
    }


    private void showLoginFragment() {
        // Reuses a fragment found under this tag, otherwise creates one. It then replaces whatever
        // fills user_top_container.
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_tag_login");
        if (fragment == null) {
            fragment = UserLoginFragment.newInstance();
        }
        fragmentManager.beginTransaction().replace(R.id.user_top_container, fragment).commit();
    }

    private void showLogoutFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_tag_logout");
        if (fragment == null) {
            fragment = UserLogoutFragment.newInstance();
        }
        fragmentManager.beginTransaction().replace(R.id.user_top_container, fragment).commit();
    }

    /**
     * 响应登录状态改变的事件，更新界面
     */
    private void updateLoginState() {
        if (application.getAccountModule().getAccountController().isLoggedIn()) {
            // loggedIn changes only when the transaction succeeds, so a failure swallowed here is
            // retried by the check in onResume().
            try {
                showLoginFragment();
                loggedIn = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                showLogoutFragment();
                loggedIn = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A header swap happens only when the shown state and the current state differ, so
        // returning without a change commits no transaction.
        if (loggedIn != application.getAccountModule().getAccountController().isLoggedIn()) {
            updateLoginState();
        }
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        switch (state) {
            case R.id.MSG_ACCOUNT_ACTION_START_LOGIN:
                // The dialog is shown when the account is not logged in, or when no failure has
                // been recorded. It is indeterminate and not cancelable, so it stays up until a
                // failure, logout or success event dismisses it.
                if (!application.getAccountModule().getAccountController().isLoggedIn() || !loginFailed) {
                    loadingDialog = ProgressDialog.show(activity, null, application.getResources().getString(R.string.user_info_loading), true, false);
                }
                break;
            case R.id.MSG_ACCOUNT_STATUS_LOGIN_FAIL:
                // The session's user info is cleared and the failure toast shown before the header
                // is chosen again from the account state.
                application.getAccountModule().getAccountSession().clearUserInfo();
                CustomToast.makeText(application, application.getResources().getString(R.string.request_user_info_fail), Toast.LENGTH_SHORT).show();
                updateLoginState();
                loginFailed = true;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                break;
            case R.id.MSG_ACCOUNT_STATUS_LOGIN_OUT: //退出登录或者登录成功状态
            case R.id.MSG_ACCOUNT_STATUS_LOGIN_SUCCESS:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                updateLoginState();
                // getItemPosition returns POSITION_NONE, so this makes the pager recreate both
                // page fragments. updateTabViews then gives any tab lacking a custom view a new
                // one and rebinds every count. selectTab(currentTab) returns to the page that was
                // showing.
                tabAdapter.notifyDataSetChanged();
                updateTabViews();
                selectTab(currentTab);
                break;
            case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS:   //关注主播
                // A new follow reloads the followed list. It may also move the default tab, since
                // selectDefaultTab depends on the follow count.
                refreshFollowTab();  //刷新关注主播Tab数据
                selectDefaultTab();
                break;
            case R.id.MSG_APP_ACTION_FLUSH_TAB_LAYOUT_NUM:
                updateTabViews();
                break;
            case R.id.MSG_APP_ACTION_ANCHOR_HISTORY_CHANGED:  //历史记录变化
                refreshHistoryTab();
                selectDefaultTab();
                break;
            case R.id.MSG_APP_ACTION_ANCHOR_HISTORY_CLEAR:   //删除历史记录
                // Clearing history reloads the history list but leaves the selected tab alone.
                refreshHistoryTab();
                break;

            case R.id.MSG_APP_ACTION_MY_TAB_CLICK:   //主页我的Tab按钮
                selectDefaultTab();
                break;
            default:
                break;
        }
    }

    private void refreshHistoryTab() {
        // The cast relies on getItem placing a HistoryFragment at position 1. Nothing happens
        // until the adapter has stored a fragment there.
        TabItem tabItem = tabItems.get(1);
        if (tabItem != null && tabItem.fragment != null) {
            ((HistoryFragment) tabItem.fragment).loadData();
        }
    }

    private void refreshFollowTab() {
        // The cast relies on getItem placing a FollowAnchorFragment at position 0.
        TabItem tabItem = tabItems.get(0);
        if (tabItem != null && tabItem.fragment != null) {
            ((FollowAnchorFragment) tabItem.fragment).loadData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_config) {
            FrameNavigator.openConfig(getContext());
            AnalyticManager.trackEvent(activity, "7007", "点击我的-设置");
        }
    }

    /**
     * Holds the two text views of a custom tab. createTabView stores it as the view's tag and
     * bindTabView reads it back.
     */
    private class TabViewHolder {
        public TextView countView;
        public TextView titleView;
    }

    /**
     * Describes one page: its position, its title resource, and the fragment the adapter last
     * created or restored for it.
     */
    private class TabItem {
        public int index;
        public int titleRes;
        public Fragment fragment;


        public TabItem(int index, int titleRes) {
            this.index = index;
            this.titleRes = titleRes;
        }
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter can restore a saved fragment without calling getItem. The
            // fragment is therefore recorded here when the item has none yet; otherwise the
            // existing reference is kept.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            TabItem item = tabItems.get(position);
            if (item.fragment == null) {
                item.fragment = fragment;
            }
            return fragment;
        }


        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment and replaces the one stored in the item, so the
            // refresh methods reach the page created most recently.
            TabItem item = tabItems.get(position);
            switch (position) {
                case 0:
                    item.fragment = FollowAnchorFragment.newInstance();
                    break;
                case 1:
                    item.fragment = HistoryFragment.newInstance();
                    break;
            }

            return item.fragment;
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }


        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes notifyDataSetChanged drop and recreate each
            // page fragment. This is how a login or logout rebuilds both lists.
            return POSITION_NONE;
        }

        public View createTabView() {
            // Inflated without a parent; TabLayout attaches it when setCustomView is called.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.user_center_custom_tab, null);
            TabViewHolder tabViewHolder = new TabViewHolder();
            tabViewHolder.countView = (TextView) view.findViewById(R.id.num_id);
            tabViewHolder.titleView = (TextView) view.findViewById(R.id.title_id);
            view.setTag(tabViewHolder);
            return view;
        }

        public void bindTabView(View view, TabItem tabItem) {
            TabViewHolder viewHolder = (TabViewHolder) view.getTag();
            String count;
            // Counts are read fresh on each bind. The follow tab takes its count from the data
            // cache and the history tab from the history list, with a null list shown as 0. Three
            // history records therefore display 3.
            switch (tabItem.index) {
                case 0:
                    LiveApplication liveApplication = application;
                    count = String.valueOf(liveApplication.getDataCache().getFollowCount());
                    viewHolder.countView.setText(count);
                    break;
                case 1:
                    LiveApplication application = UserCenterFragment.this.application;
                    List<AnchorRecord> list = application.getAnchorHistoryManager().getHistory();
                    count = String.valueOf(list != null ? list.size() : 0);
                    viewHolder.countView.setText(count);
                    break;
            }


            viewHolder.titleView.setText(tabItem.titleRes);
        }

    }

}
