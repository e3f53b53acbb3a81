/*
 * Hosts the main screen, where an anchor-list tab and a user-center tab share one container. Each
 * fragment is added once and later shown while the other is hidden, and the middle button opens
 * the link-see screen instead. currentTab is 0 for home, 1 for user center and 2 for link-see; it
 * comes from the intent extra, changes on taps and drives the selected state of the two tab views.
 * App messages are passed to whichever fragments exist, and the home banner animation follows
 * onResume and onPause. Back must be pressed twice within three seconds to reach finishAll.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.fragment.LiveMainFragment;
import com.dorvevo.live.fragment.UserCenterFragment;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.LinkSeeBtn;

/**
 * 程序主界面容器Frame.<br>
 * 其包含3个Tab: 主播列表、我要看、用户中心.
 *
 */
public class MainFrame extends BaseActivity implements View.OnClickListener {

    //Fragment管理器
    private FragmentManager fragmentManager;
    /**
     * Fragment引用
     */
    private LiveMainFragment homeFragment;
    /**
     * Both fragment fields stay null until their tab is first shown, so every use checks for null.
     */
    private UserCenterFragment userCenterFragment;

    /**
     * 我要看linkSeeBtn
     */
    private LinkSeeBtn seeButton;

    private View anchorTab, userCenterTab;

    /**
     * Back-press state: the time of the last press in milliseconds, and how many presses in a row
     * came within three seconds of the one before.
     */
    private long lastBackPressTime = 0;
    private int clickCount;

    //当前选中的Tab
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_frame);
        
        fragmentManager = getSupportFragmentManager();
        initTabs();
    }


    /**
     * 初始化Tab并指定默认选中Tab.
     */
    private void initTabs() {
        anchorTab = findViewById(R.id.main_tab_btn_anchor);
        seeButton = (LinkSeeBtn) findViewById(R.id.main_tab_btn_see);
        userCenterTab = findViewById(R.id.main_tab_btn_usercenter);

        anchorTab.setOnClickListener(this);
        seeButton.setOnClickListener(this);
        userCenterTab.setOnClickListener(this);

        // Defaults to 0. A value other than 0, 1 or 2 shows no fragment and leaves both tab views
        // unselected.
        currentTab = getIntent().getIntExtra("main_current_item",0);

        if(currentTab == 2){
            // Tab 2 only opens the link-see screen and adds no fragment, so the container stays
            // empty until another tab is tapped.
            FrameNavigator.openLinkSee(this);
        }else if(currentTab == 0){
            showHomeFragment();
        }else if(currentTab == 1){
            showUserCenterFragment();
        }

        updateTabSelection();
    }
    
    /**
     * 根据currentTab变量值来更新所有Tab的UI.
     */
    private void updateTabSelection() {
    	switch (currentTab) {
        case 0:
            anchorTab.setSelected(true);
            userCenterTab.setSelected(false);
            break;
        case 1:
        	anchorTab.setSelected(false);
            userCenterTab.setSelected(true);
            break;
        // Link-see has no tab view of its own, so the previous selection is left as it is.
        case 2:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_tab_btn_anchor:
        	currentTab = 0;
        	showHomeFragment();
        	updateTabSelection();
            break;
        case R.id.main_tab_btn_see:
        	// currentTab becomes 2, but the tab views keep their old selection because
        	// updateTabSelection is not called here.
        	currentTab = 2;
            FrameNavigator.openLinkSee(this);
            AnalyticManager.trackEvent(app, "12000", "点连连看-首页");
            break;
        case R.id.main_tab_btn_usercenter:
            // The tab-click message is sent only when switching in from another tab, not when the
            // user-center tab is tapped again.
            if(currentTab != 1) {
                app.sendEmptyMessage(R.id.MSG_APP_ACTION_MY_TAB_CLICK);
            }
            currentTab = 1;
            showUserCenterFragment();
        	updateTabSelection();
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner animation runs only while the screen is in the foreground: it starts here and
        // stops in onPause.
        if(homeFragment != null) {
            Message message = Message.obtain();
            message.what = R.id.MSG_APP_ACTION_START_BANNER_ANIMATION;
            homeFragment.onMessage(message);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(homeFragment != null) {
            Message message = Message.obtain();
            message.what = R.id.MSG_APP_ACTION_STOP_BANNER_ANIMATION;
            homeFragment.onMessage(message);
        }
    }

    private void handleBackPress() {
        long curTime = System.currentTimeMillis();
        // Example: presses at 0 ms and 2000 ms give clickCount 2 and call finishAll. A press at
        // 5000 ms after one at 0 ms resets clickCount to 1 and only shows the exit toast.
        if(lastBackPressTime != 0
                && curTime - lastBackPressTime <= 3000) {
            clickCount++;
        } else {
            clickCount = 1;
        }
        lastBackPressTime = curTime;
        if(clickCount == 1) {
            CustomToast.makeText(this, R.string.exit_toast, Toast.LENGTH_SHORT).show();
        } else {
            finishAll();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            // Returning true consumes back, so the default finish does not run; other keys go to
            // the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while the activity is finishing are dropped before the superclass
        // sees them.
        if (isFinishing()) {
            return;
        }
        super.handleMessage(msg);
        switch (msg.what) {
            case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE:
                // The link-see button refreshes only when the network is available again, not when
                // it drops.
                if(NetworkChecker.isNetworkAvailable(app)) {
                    seeButton.refresh();
                }
                break;
            case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS:
            case R.id.MSG_APP_ACTION_ANCHOR_HISTORY_CLEAR:
            case R.id.MSG_APP_ACTION_ANCHOR_HISTORY_CHANGED:
            case R.id.MSG_ACCOUNT_STATUS_LOGIN_SUCCESS:
            case R.id.MSG_ACCOUNT_STATUS_LOGIN_FAIL:
            case R.id.MSG_ACCOUNT_STATUS_LOGIN_OUT:
            case R.id.MSG_ACCOUNT_ACTION_START_LOGIN:
            case R.id.MSG_APP_ACTION_FLUSH_TAB_LAYOUT_NUM:
            case R.id.MSG_APP_ACTION_FLUSH_MAIN_GAME_CATEGORY_GRID:
            case R.id.MSG_APP_ACTION_MY_TAB_CLICK:
                // Account, follow, history and tab messages go to both fragments, each only if it
                // has already been created.
                if(userCenterFragment != null) {
                    userCenterFragment.onStateChanged(msg.what);
                }
                if(homeFragment != null) {
                    homeFragment.onMessage(msg);
                }
                break;
            case R.id.MSG_APP_ACTION_LINK_SEE_TYPE_CHANGE:
                seeButton.buildDecodeOptions();
                break;
        }
    }


    /**
     * 显示主页Fragment
     */
    private void showHomeFragment() {
        // Each fragment is added only once; later calls only switch which one is visible.
        if(homeFragment == null){
            //首次运行，创建fragment并加入到activity
            homeFragment = LiveMainFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.main_frame,homeFragment).commit();
        }
        // If the user-center fragment does not exist yet, the home fragment is the only child and
        // needs no show or hide.
        if(userCenterFragment != null){
            fragmentManager.beginTransaction().show(homeFragment).hide(userCenterFragment).commit();
        }
    }


    /**
     * 显示用户中心页面
     */
    private void showUserCenterFragment(){
        if(userCenterFragment == null){
            //首次运行，创建fragment并加入到activity
            userCenterFragment = UserCenterFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.main_frame,userCenterFragment).commit();
        }
        // Mirror of showHomeFragment: shows the user center and hides home only when home already
        // exists.
        if(homeFragment != null){
            fragmentManager.beginTransaction().show(userCenterFragment).hide(homeFragment).commit();
        }
    }
}
