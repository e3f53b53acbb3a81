/*
 * Runs the tag-filter screen. A FiltrateKeyFragment shows the tags, and this activity owns the
 * gender tabs, the collapsing header and a bottom bar that shows the match count. The fragment
 * talks to it through onMessage: scroll offsets shrink and fade the header, and header touches are
 * passed on to it. A count message collects the selected leaves of the active gender's tree into
 * idList and requests a count. onResult writes the count into the bar and enables it, and tapping
 * it opens the results with idList. Selection state lives in the application's data cache, so a
 * reset, a gender switch and finish all clear it.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.R;
import com.dorvevo.live.fragment.FiltrateKeyFragment;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.model.CategoryTree;
import com.dorvevo.live.task.mark.FiltrateAnchorCountTaskMark;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.view.filtrate.FiltrateToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 精准筛选
 */
public class FiltrateFrame extends BaseActivity implements View.OnClickListener, TaskCallback{

	/** 被选中的标签id列表 */
	private ArrayList<Integer> idList = new ArrayList<Integer>();
	/** 底部筛选栏 */
	private LinearLayout filtrateBottomBar;
	/** 显示满足条件的主播数量，点击查看结果 */
	private TextView filtrateCount;
	/** 重置筛选条件 */
	private TextView filtrateReset;
	/** 女 */
	private RelativeLayout womanTab;
	/** 男 */
    private RelativeLayout manTab;
    /** 标题 */
    private RelativeLayout tabBig;
    /** 工具栏 */
    private FiltrateToolBar filtrateToolBar;
    /** 标签界面 */
    private FiltrateKeyFragment filtrateFragment;
    /** 列表滚动偏移 */
    private int scrollOffset = 0;
    /** 底部栏动画 */
    private Animation showAnimation;
    /**
     * Built lazily on the first hide. Its end listener sets GONE only while isShow is still false,
     * so a show that starts during the slide-out keeps the bar visible.
     */
    private Animation hideAnimation;
    /** 底部栏是否显示 */
    private boolean isShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filtrate_frame);
		initViews();
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the manager has restored the tagged fragment, so it is reused instead
		// of adding a second copy.
		filtrateFragment = (FiltrateKeyFragment)fm.findFragmentByTag("fragment_tag_filtrate");
		if(filtrateFragment==null){
			filtrateFragment = FiltrateKeyFragment.newInstance();
		}
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.container_content, filtrateFragment, "fragment_tag_filtrate").commit();
	}
	
	private void initViews(){
		tabBig = (RelativeLayout) findViewById(R.id.tab_big);
		filtrateToolBar = (FiltrateToolBar) findViewById(R.id.filtrate_tool_bar);
		filtrateToolBar.setNavigationIcon(R.drawable.navigation_back_dark);
		filtrateToolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		filtrateToolBar.setTitle(null);
		filtrateBottomBar = (LinearLayout)findViewById(R.id.filtrate_bottom_bar);
		filtrateCount = (TextView)findViewById(R.id.filtrate_count);
		filtrateCount.setOnClickListener(this);
		filtrateReset = (TextView)findViewById(R.id.filtrate_reset);
		filtrateReset.setOnClickListener(this);
		womanTab = (RelativeLayout) findViewById(R.id.woman);
		womanTab.setOnClickListener(this);
		womanTab.setSelected(true);
		manTab = (RelativeLayout) findViewById(R.id.man);
		manTab.setOnClickListener(this);
	}
	
	@Override
	public void onMessage(Message msg) {
		if(this.isFinishing())
			return;
		super.onMessage(msg);
		switch (msg.what) {
			case R.id.MSG_APP_ACTION_FILTRATE_HEAD_TOUCH:{
				// The event is shifted up by scrollOffset before tabBig gets it, so with a 100 px
				// scroll a touch at y=150 reaches the header at y=50. The event object is changed
				// in place.
				MotionEvent event = (MotionEvent) msg.obj;
				event.setLocation(event.getX(), event.getY()-scrollOffset);
				tabBig.dispatchTouchEvent(event);
				break;
			}
			case R.id.MSG_APP_ACTION_FILTRATE_SCROLL:{
				// The list's scroll offset arrives in arg2 and is kept for later touch forwarding.
				scrollOffset = msg.arg2;
				updateHeaderScroll();
				break;
			}
			case R.id.MSG_APP_ACTION_FILTRATE_ANCHOR_COUNT:{
				searchAnchors();
				break;
			}
			case R.id.MSG_APP_ACTION_FILTRATE_TOOLBAR_WOMAN_SELECT:{
				selectWoman();
				break;
			}
			case R.id.MSG_APP_ACTION_FILTRATE_TOOLBAR_MAN_SELECT:{
				selectMan();
				break;
			}
			default:
				break;
		}
	}
	
	private void searchAnchors() {
		showBottomBar();
		// The count button stays disabled while a request is outstanding; showResultCount enables
		// it again.
		setSearchEnabled(false);
		idList.clear();
		List<CategoryTree> trees = application.getDataCache().getRooms();
		// Woman reads the tree at index 1 and man the tree at index 0. The size checks skip the
		// loop when the cache holds too few trees, which leaves idList empty. Each selected leaf
		// adds its order value as the id.
		if(womanTab.isSelected() && trees.size()>1){
			for(CategoryTree.CategoryNode node:trees.get(1).getChildren()){
				for(CategoryTree.CategoryNode.CategoryLeaf child:node.getItems()){
					if(child.isSelected())
						idList.add(child.getOrder());
				}
			}
		}else if(manTab.isSelected() && trees.size()>0){
			for(CategoryTree.CategoryNode node:trees.get(0).getChildren()){
				for(CategoryTree.CategoryNode.CategoryLeaf child:node.getItems()){
					if(child.isSelected())
						idList.add(child.getOrder());
				}
			}
		}
		// With nothing selected no count is requested and the bar goes away. Otherwise the bar
		// shows the searching text until onResult supplies a count.
		if(idList.size()>0){
			filtrateCount.setText(R.string.filtrate_search);
			// The mark carries the id list, so onResult can compare it with the current selection.
			FiltrateAnchorCountTaskMark mark = application.getTaskScheduler().createFiltrateAnchorCountTaskMark(idList);
			application.getAnchorTask().getAnchorCount(this, mark, idList);
		}else{
			hideBottomBar();
		}
	}
	
	private void updateHeaderScroll(){
		// Worked example: with a 200 px head height and scrollOffset 50, rate is 0.25, so the
		// header shows at 0.75 alpha and 0.75 scale. At 300 px the rate clamps to 1 and the header
		// is transparent and scaled to zero. The int offset divided by a float gives a fractional
		// rate.
		float max = application.getResources().getDimensionPixelOffset(R.dimen.filtrate_list_head_height);
		float rate = scrollOffset/max;
		if(rate>1)
			rate = 1;
		filtrateToolBar.setScrollProgress(rate);
		tabBig.setAlpha(1-rate);
		// A pivot at top centre makes the header shrink toward its top edge.
		tabBig.setPivotX(tabBig.getRight()/2);
		tabBig.setPivotY(0);
		tabBig.setScaleX(1-rate);
		tabBig.setScaleY(1-rate);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The tabs and the woman_btn/man_btn ids go to the same selection methods, which ignore a
		// tap on the gender that is already active.
		if(id == R.id.man){
			selectMan();
		}else if(id == R.id.woman){
			selectWoman();
		}else if(id == R.id.filtrate_reset){//重置
			resetFilter();
		}else if(id == R.id.filtrate_count){//查看
			showResults();
		}else if(id == R.id.woman_btn){
			selectWoman();
		}else if(id == R.id.man_btn){
			selectMan();
		}
	}
	
	/**
	 * 重置标签设置和界面
	 */
	private void resetFilter() {
		// The selection in the cache is cleared before the fragment is refreshed.
		hideBottomBar();
		clearSelection();
		filtrateFragment.refresh();
		AnalyticManager.trackEvent(this, "2001", "精准筛选: 点重置");
	}
	
	/** 显示底部栏 */
	private void showBottomBar(){
		// Shows when the bar is gone or marked hidden. isShow also covers a hide slide that is
		// still running while the view is VISIBLE. The slide starts one bar height below and ends
		// in place, and fillAfter holds that final position.
		if(filtrateBottomBar.getVisibility()==View.GONE || !isShow){
			isShow = true;
			if(showAnimation==null){
				showAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0, 
						Animation.RELATIVE_TO_SELF, 1, 
						Animation.RELATIVE_TO_SELF, 0);
				showAnimation.setFillAfter(true);
				showAnimation.setDuration(300);
			}
			filtrateBottomBar.setVisibility(View.VISIBLE);
			filtrateBottomBar.startAnimation(showAnimation);
		}
	}
	
	/** 隐藏底部栏 */
	private void hideBottomBar(){
		// Runs when the bar is visible or marked shown. Setting isShow false first lets the end
		// listener tell a finished hide from one that a later show interrupted.
		if(filtrateBottomBar.getVisibility()==View.VISIBLE || isShow){
			isShow = false;
			if(hideAnimation==null){
				hideAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0, 
						Animation.RELATIVE_TO_SELF, 0, 
						Animation.RELATIVE_TO_SELF, 1);
				hideAnimation.setFillAfter(true);
				hideAnimation.setDuration(300);
				hideAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						if(!isShow)
							filtrateBottomBar.setVisibility(View.GONE);
					}
				});
			}
			filtrateBottomBar.startAnimation(hideAnimation);
		}
	}
	
	private void selectWoman(){
		// Returning early when this tab is already selected stops a repeated tap from wiping the
		// current tags. Otherwise the filter is reset, so tags chosen under the other gender do
		// not carry over.
		if(filtrateFragment==null || womanTab.isSelected())
			return;
		resetFilter();
		filtrateFragment.setSexFilter(false);
		womanTab.setSelected(true);
		manTab.setSelected(false);
		filtrateToolBar.selectWoman();
	}
	
	private void selectMan(){
		if(filtrateFragment==null || manTab.isSelected())
			return;
		resetFilter();
		filtrateFragment.setSexFilter(true);
		womanTab.setSelected(false);
		manTab.setSelected(true);
		filtrateToolBar.selectMan();
	}
	
	/**
	 * 查看筛选的主播
	 */
	private void showResults() {
		// The count view is clickable only after a positive count, and every new search disables
		// it first, so the ids passed here are the ones that were counted.
		FrameNavigator.openFiltrateResult(this, idList);
		AnalyticManager.trackEvent(this, "2000", "精准筛选: 点查看");
	}
	
	/**
	 * 清除各标签的选中状态
	 */
	private void clearSelection() {
		// Walks every tree, not only the active gender's, so no leaf stays selected.
		for(CategoryTree tree:application.getDataCache().getRooms()){
			for(CategoryTree.CategoryNode node:tree.getChildren()){
				for(CategoryTree.CategoryNode.CategoryLeaf leaf:node.getItems()){
					leaf.setSelected(false);
				}
			}
		}
	}
	
	/**
	 * 显示符合条件的主播数量
	 */
	private void showResultCount(int count){
		// Zero shows the no-result text and disables the button. A positive count such as 12 is
		// formatted into the count string and enables it.
		if(count>0){
			filtrateCount.setText(getString(R.string.filtrate_anchor_count, count));
			setSearchEnabled(true);
		}else{
			filtrateCount.setText(R.string.filtrate_no_result);
			setSearchEnabled(false);
		}
	}
	
	private void setSearchEnabled(boolean enabled){
		filtrateCount.setClickable(enabled);
		if(enabled){
			filtrateCount.setBackgroundColor(getResources().getColor(R.color.filtrate_common_yellow));
			filtrateCount.setTextColor(getResources().getColor(R.color.filtrate_item_selected_text));
		}else{
			filtrateCount.setBackgroundColor(getResources().getColor(R.color.filtrate_bottom_bar_search));
			filtrateCount.setTextColor(getResources().getColor(R.color.filtrate_bottom_bar_search_text));
		}
	}
	
	@Override
	public void onResult(TaskMark taskMark, ActionException exception, Object result) {
		// Only a count mark whose id list equals the current idList is applied; other marks are
		// ignored.
		if((taskMark instanceof FiltrateAnchorCountTaskMark) && 
				((FiltrateAnchorCountTaskMark) taskMark).getIdList().equals(idList)){
			// Status 0 counts as success, and the result is cast to Integer. Any other status
			// shows an error toast and falls back to the zero-count state.
			if(taskMark.getTaskStatus()==0){
				int count = (Integer)result;
				showResultCount(count);
			}else{
				CustomToast.makeText(application, R.string.filtrate_error, Toast.LENGTH_SHORT).show();
				showResultCount(0);
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Clearing after finishing keeps this screen's tag choices out of the shared cache for the
		// next visit.
		clearSelection();
	}

}
