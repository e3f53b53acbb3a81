/*
 * Shows three anchor cards from a channel group and, every few seconds, flips one randomly chosen
 * card to swap in an anchor not currently shown. setData splits the full list into shownAnchors,
 * which holds up to three anchors in the same slot order as anchorGroups, and pendingAnchors,
 * which holds the rest; it then binds the cards and starts scheduleFlip. Each flip is a chain of
 * steps: a 5 s delay, a 500 ms turn to 90 degrees, a data swap, a 500 ms turn back from -90
 * degrees, and then scheduleFlip again. The isFlipping flag and the window visibility gate the
 * chain, so only one delayed flip is queued at a time and none starts while the window is hidden.
 */
package com.dorvevo.live.view.recommend;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.model.ChannelGroup;
import com.dorvevo.live.model.LivePlatformInfo;
import com.dorvevo.live.model.LiveRoomItem;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.view.CommonInfoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecommendAnchorView extends CommonInfoView<LiveApplication> implements View.OnClickListener{

	private CommonDraweeView titleIcon;
	/**
	 * Card containers in slot order; the card at index i shows shownAnchors.get(i).
	 */
	private List<ViewGroup> anchorGroups = new ArrayList<>();
    //保存全量的主播列表
	private List<LiveRoomItem> anchorList = new ArrayList<>();
    //保存显示在页面上的主播
	private List<LiveRoomItem> shownAnchors = new ArrayList<>(3);
    //待显示的主播列表
	private List<LiveRoomItem> pendingAnchors = new ArrayList<>();

    //保存上次的index
	private int currentIndex = -1;
	/**
	 * Set when a flip is queued and cleared only after the flip-in animation ends, so scheduleFlip
	 * calls made in between post nothing.
	 */
	private boolean isFlipping = false;
	/**
	 * Last value passed to onWindowVisibilityChanged; scheduleFlip posts nothing unless it is
	 * VISIBLE.
	 */
	private int windowVisibility = View.VISIBLE;

	public RecommendAnchorView(Context context) {
		super(context);
		inflateLayout(R.layout.recommend_anchor_grid);
		initAnchorViews();
	}

	private void initAnchorViews() {

		titleIcon = (CommonDraweeView) findViewById(R.id.title_icon);

		ViewGroup group1 = (ViewGroup) findViewById(R.id.recommend_anchor_1);
		ViewGroup group2 = (ViewGroup) findViewById(R.id.recommend_anchor_2);
		ViewGroup group3 = (ViewGroup) findViewById(R.id.recommend_anchor_3);
		group1.setOnClickListener(this);
		group2.setOnClickListener(this);
		group3.setOnClickListener(this);
		// Sizes are fixed before the groups are stored, and each of the three groups must contain
		// an anchor_icon view.
		adjustCardSizes(group1, group2, group3);

		// 记录三个位置的view对象
		anchorGroups.add(group1);
		anchorGroups.add(group2);
		anchorGroups.add(group3);
	}

	private void scheduleFlip() {
		// Needs at least one pending anchor, so with exactly three channels the cards never flip.
		if (!isFlipping && windowVisibility == View.VISIBLE && pendingAnchors.size() > 0) {
			isFlipping = true;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					Random random = new Random();

					int nextIndex;
					// With three slots, the loop redraws until it picks one of the two slots other
					// than the last one; on the first flip currentIndex is -1, so any draw is
					// accepted.
					do {
						nextIndex = random.nextInt(3);
						//如果和上次的重复，再走一遍取随机
					} while (currentIndex == nextIndex);
					currentIndex = nextIndex;
					final ViewGroup viewGroup = anchorGroups.get(currentIndex);
					ObjectAnimator animator = ObjectAnimator.ofFloat(viewGroup, "rotationY", 0f, 90f).setDuration(500);
					animator.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Holds the same lock that setData takes while refilling the pending
							// list.
							synchronized (pendingAnchors){
								if (pendingAnchors.size() > 0) {
									//从待显示列表中取出一个展示
									int x = random.nextInt(pendingAnchors.size());
									// Example: shown [A,B,C], pending [D,E], slot 1, x 0 gives
									// shown [A,D,C] and pending [E,B]. Removing old and then
									// inserting at currentIndex keeps the other two slots at their
									// indices.
									LiveRoomItem old = shownAnchors.get(currentIndex);
									LiveRoomItem data = pendingAnchors.get(x);

									// 更新显示和待显示列表
									shownAnchors.remove(old);
									shownAnchors.add(currentIndex, data);
									pendingAnchors.remove(data);
									// The old anchor returns to pending only if the latest full
									// list still contains it, so anchors dropped by a newer
									// setData leave the rotation.
									if (anchorList != null && anchorList.contains(old)) {
										//如果在原列表中才放入待显示列表
										pendingAnchors.add(old);
									}
									bindAnchor(viewGroup, data);
								}
								// Runs even when nothing is pending, so the card turns back with
								// its old data and the chain continues.
								flipIn(viewGroup);
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}
					});
					animator.start();
				}
			}, 5 * 1000L);
		}

	}

	private void flipIn(ViewGroup viewGroup) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(viewGroup, "rotationY", -90f, 0f).setDuration(500);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The flag is cleared before scheduleFlip so the next flip can be queued; if the
				// window is hidden by now, the chain stops until onWindowVisibilityChanged
				// restarts it.
				isFlipping = false;
				scheduleFlip();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		animator.start();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		windowVisibility = visibility;
		// Restarts the flip chain when the window shows again. Hiding only records the value, so a
		// flip that is already posted still runs.
		if(visibility == VISIBLE){
			scheduleFlip();
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * 接口提供的数据是一个channelGroup对象
	 * @param object
	 */
	public void setData(ChannelGroup object){
		// The field is replaced before the size check, so a list with fewer than three channels
		// still replaces it, while the cards and the pending list stay as they were.
		anchorList = object.getChannels();
		if(anchorList == null || anchorList.size() < 3){
			return;
		}

		synchronized (pendingAnchors){
			// shownAnchors is not cleared here, so anchors already on screen keep their slots and
			// only empty slots are filled, in list order; every other new channel becomes pending.
			pendingAnchors.clear();
			for(int i=0; i<anchorList.size(); i++){
				LiveRoomItem data = anchorList.get(i);
				if(shownAnchors.size() < 3 && !shownAnchors.contains(data)){
					//直接放入要展示的列表中
					shownAnchors.add(data);
				}else if(!shownAnchors.contains(data)){
					pendingAnchors.add(data);
				}
			}
		}

		titleIcon.setImageSource(object.getMediaWrapper(), "media_icon");

		for(int i=0;i<shownAnchors.size();i++){
			ViewGroup groupView = anchorGroups.get(i);
			bindAnchor(groupView, shownAnchors.get(i));
		}
		scheduleFlip();
	}

	/**
	 * 自适应宽度
	 * @param groups
	 */
	private void adjustCardSizes(View... groups) {
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		// 计算左右的padding + 中间两个间隔的长度
		int decorationWidth = 3 * 2 * getContext().getResources().getDimensionPixelOffset(
				R.dimen.recommend_anchor_linear_divider_padding)
				+ 2 * getContext().getResources().getDimensionPixelOffset(
				R.dimen.recommend_anchor_linear_divider);
		// Example: a 1080 px wide screen with 10 px padding and a 6 px divider gives 3*2*10 + 2*6
		// = 72 px of decoration, and (1080-72)/3 = 336 px per card.
		int width = (dm.widthPixels - decorationWidth) / 3;

		for (View group : groups) {
			group.getLayoutParams().width = width;

			//根据配置的比例重新设定gridView的宽高，避免宽高比设定有可能不对产生的图片变形
			CommonDraweeView gridView = (CommonDraweeView) group.findViewById(R.id.anchor_icon);
			// Icon height follows the width at 1.32:1; for example 336/1.32 truncates to 254 px.
			gridView.getLayoutParams().height = (int) ( width/ 1.32);
		}
	}

	/**
	 * 根据主播数据重新绑定view数据
	 * @param group
	 * @param data
	 */
	private void bindAnchor(ViewGroup group, LiveRoomItem data){
		CommonDraweeView platIcon = (CommonDraweeView) group.findViewById(R.id.plat_icon);
		CommonDraweeView anchorIcon = (CommonDraweeView) group.findViewById(R.id.anchor_icon);
		TextView anchorName = (TextView) group.findViewById(R.id.anchor_name);
		TextView anchorLabel = (TextView) group.findViewById(R.id.anchor_label);

		LivePlatformInfo platformInfo = data.getPlatformInfo();

		anchorIcon.setImageSource(data.getAnchorIcon(), "media_icon");
		anchorName.setText(data.getAnchorName());
		anchorLabel.setText(data.getCategoryName());
		// The platform icon visibility is set both ways because each flip rebinds the same card
		// with a different anchor.
		if(platformInfo != null){
			platIcon.setVisibility(VISIBLE);
			platIcon.setImageSource(platformInfo.getMediaWrapper(), "media_icon");
		}else{
			platIcon.setVisibility(GONE);
		}

		// onClick reads this tag; a card that was never bound has no tag, and clicks on it do
		// nothing.
		group.setTag(data);
	}

	@Override
	public void onClick(View v) {
		LiveRoomItem item = (LiveRoomItem) v.getTag();
		if(item != null){
			FrameNavigator.openLiveDetail(getContext(), item.getId(), item.getTitle(), false);
			AnalyticManager.trackEvent(getContext(), "1005", "精选：推荐主播模块");
		}
	}
}
