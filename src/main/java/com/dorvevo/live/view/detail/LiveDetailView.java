/*
 * Shows one live room's detail page: loadData asks the anchor task for the room, and onDataLoaded
 * stores the RoomInfo, removes the old sections, sets liveType and channelId, then calls
 * showContent. showContent picks and shows one media area (player, rest stub or web-play stub),
 * fills the header, and adds the related or random sections. detailItem, videoMode, liveType and
 * channelId are the state that loading, message handling, clicks and touch routing all share. App
 * messages resize the player, sync the follow button, and pause or resume playback when the
 * network switches. A touch that starts on the player is passed to it for the rest of the gesture.
 */
package com.dorvevo.live.view.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.DeviceUtils;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.model.CategoryItem;
import com.dorvevo.live.model.LiveLabel;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.task.mark.AnchorRandomListTaskMark;
import com.dorvevo.live.task.mark.LiveDetailTaskMark;
import com.dorvevo.live.task.mark.PairTaskMark;
import com.dorvevo.live.ui.browser.LoadableView;
import com.dorvevo.live.view.FlowView;
import com.dorvevo.live.view.media.VideoBox;
import com.dorvevo.statistics.StatApi;

import java.util.ArrayList;
import java.util.List;

public class LiveDetailView extends LoadableView<LiveApplication> implements View.OnClickListener {
	/**
	 * Null until a load with status 0 returns a room; it is assigned only in onDataLoaded and is
	 * read by every click, message and touch handler.
	 */
	private volatile RoomInfo detailItem;

	/**
	 * Sent unchanged to queryLiveDetail with each load.
	 */
	private String recordParams;
	private String url;
	/**
	 * showLoading sets this. getVideoBox returns a player only in mode 1, and onDetachedFromWindow
	 * stops the rest-text animation only in mode 2.
	 */
	private int videoMode = 0;//0 默认，1 播放器，2 休息，3 网页播放
	private TextView nameView;
	private TextView onlineCountView;
	private ScrollView scrollView;
	private TextView fansCountView;
	private TextView sourceView;
	private Button attentionButton;
	private CommonDraweeView iconView;
	private FlowView labelFlow;
	private RelativeLayout labelLayout;
	private View varietyLayout;
	private TextView varietyTimeView;
	private TextView varietyDescView;
	private LinearLayout contentLayout;
	private View stubLayout;
	private AnchorRandomView anchorRandomView;
	private FilmRandomView filmRandomView;
	private RelatedVideoView relatedVideoView;
	private Dialog networkDialog;
	private View videoBoxLayout;
	/**
	 * Set on ACTION_DOWN when a player exists; while true, MOVE, UP and CANCEL go to the player
	 * instead of the scroll view.
	 */
	private boolean touchInVideoBox = false;
	/**
	 * Parsed from the room's category id on each load; -1 when the room has no category.
	 */
	private int channelId = -1;
	/**
	 * Copied from detailItem.getFollowCount() on each load and passed to resolveVideoMode.
	 */
	private int liveType;

	public LiveDetailView(Context context) {
		super(context);
	}

	public LiveDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoomInfo getDetailItem() {
		return detailItem;
	}

	@Override
	protected View createContentView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.live_detail_view, null);
		scrollView = (ScrollView) view.findViewById(R.id.live_detail_view_scroll);
		contentLayout = (LinearLayout) view.findViewById(R.id.live_detail_linear_content);
		videoBoxLayout = view.findViewById(R.id.live_detail_view_stub_videobox_layout);
		stubLayout = view.findViewById(R.id.live_detail_view_stub);
		nameView = (TextView) view.findViewById(R.id.live_detail_view_name);
		onlineCountView = (TextView) view.findViewById(R.id.live_detail_view_online_count);
		fansCountView = (TextView) view.findViewById(R.id.live_detail_view_fans_count);
		sourceView = (TextView) view.findViewById(R.id.live_detail_view_source);
		iconView = (CommonDraweeView) view.findViewById(R.id.live_detail_view_icon);
		labelLayout = (RelativeLayout) view.findViewById(R.id.live_detail_view_label_content);
		labelFlow = (FlowView) view.findViewById(R.id.live_detail_view_ladel);
		attentionButton = (Button) view.findViewById(R.id.live_detail_view_attention);
		varietyLayout = view.findViewById(R.id.live_detail_variety);
		varietyTimeView = (TextView) view.findViewById(R.id.live_detail_variety_time);
		varietyDescView = (TextView) view.findViewById(R.id.live_detail_view_variety_descrip);
		// Labels wrap into at most 3 rows of 4; the gaps come from dimension resources.
		labelFlow.setLimitRow(3);
		labelFlow.setLimitColumn(4);
		labelFlow.setColumnSpace(getResources().getDimensionPixelOffset(R.dimen.detail_view_horizontal_padding));
		labelFlow.setRowSpace(getResources().getDimensionPixelOffset(R.dimen.detail_view_vertical_padding));
		// Both clicks go to onClick below, which switches on the view id; the stub buttons get
		// this listener once their stubs are inflated.
		attentionButton.setOnClickListener(this);
		sourceView.setOnClickListener(this);
		return view;
	}

	public void setRecordParams(String params) {
		recordParams = params;
		// With videoMode at 0, getVideoBox returns null until the next load runs showLoading
		// again.
		videoMode = 0;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void reset() {
		if (scrollView != null) {
			scrollView.fullScroll(ScrollView.FOCUS_UP);//滑动到顶部
		}
	}

	@Override
	protected void loadData(int page) {
		// The cast needs taskMark to be a LiveDetailTaskMark; the answer comes back to this view
		// through onDataLoaded with the same mark.
		LiveDetailTaskMark detailMark = (LiveDetailTaskMark) taskMark;
		app.getAnchorTask().queryLiveDetail(this, detailMark, detailMark.getId(), recordParams, null);
	}

	@Override
	public boolean isEmpty() {
		return detailItem == null;
	}

	/**
	 * Order matters: showLoading sets videoMode, fillHeader fills the header, startAutoRefresh
	 * adds sections. The last two read liveType and channelId, which onDataLoaded sets just
	 * before.
	 */
	private void showContent() {
		if (detailItem != null) {
			// For follow count 2, for example with category id "15", a random list is queried for
			// the room and "15" with no callback.
			if (detailItem.getFollowCount() == 2 && detailItem.getCategory() != null)//取出分类  拿到ID
			{
				String id = detailItem.getCategory().getId();
				app.getAnchorTask().queryAnchorRandomList(null, app.getTaskScheduler().createAnchorRandomListTaskMark(detailItem.getId(), detailItem.getFollowCount(), id), detailItem.getFollowCount(), id);
			}
			showLoading();
			fillHeader();//赋值
			startAutoRefresh();
		}
	}

	private void showLoading() {
		// A non-empty url wins over the room's fields. Otherwise, for example, sort order 1 with
		// viewer count 1 gives mode 3, and sort order 0 with type 1 gives mode 1, while any other
		// type gives 2.
		if (!StringUtils.isEmpty(url))//临时观看视频
		{
			videoMode = 1;
		} else if (detailItem.getSortOrder() == 1) {
			if (detailItem.getViewerCount() == 2)//开始播放的视频
			{
				videoMode = 1;
			} else if (detailItem.getViewerCount() == 1)//webView网页播放
			{
				videoMode = 3;
			} else {
				videoMode = 0;//默认
			}
		} else if (detailItem.getSortOrder() == 0)//休息
		{
			if (detailItem.getType() == 1)//视频休息
			{
				videoMode = 1;
			} else {
				videoMode = 2;
			}
		} else {
			videoMode = 0;
		}
		// Everything is hidden first, so a reload that changes mode leaves only the new area
		// visible; mode 0 shows none.
		hideMediaStubs();
		switch (videoMode) {
			case 1:
				showVideoBox();
				break;
			case 2:
				showRestStub();
				break;
			case 3:
				showWebPlayStub();
				break;
		}
	}

	private void fillHeader() {
		nameView.setText(detailItem.getName());
		// The online count shows getEndTime() and the fans count shows getBeginTime().
		onlineCountView.setText(String.valueOf(detailItem.getEndTime()));
		fansCountView.setText(String.valueOf(detailItem.getBeginTime()));
		sourceView.setText(getResources().getString(R.string.live_detail_view_source, detailItem.getStreamUrl()));
		iconView.setImageSource(detailItem.getMediaWrapperInfo(), "media_icon");
		if (detailItem.isChecked()) {
			attentionButton.setText(R.string.live_detail_view_attention_selected);
			attentionButton.setSelected(true);
		} else {
			attentionButton.setText(R.string.live_detail_view_attention_unselected);
			attentionButton.setSelected(false);
		}
		// View types 1 and 2 show the label flow; 3 and 4 hide it, and only 3 shows the variety
		// block with the remark and icon text.
		int viewType = resolveVideoMode(liveType, channelId);
		if (viewType == 1 || viewType == 2) {
			stopAutoRefresh();
		} else {
			labelLayout.setVisibility(View.GONE);
		}
		if (viewType == 3) {
			varietyLayout.setVisibility(View.VISIBLE);
			varietyTimeView.setText(detailItem.getRemark());
			varietyDescView.setText(detailItem.getIcon());
		} else {
			varietyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends sections to contentLayout. onDataLoaded removes the previous ones first, otherwise
	 * each reload would stack duplicates. Room type 1 adds related videos for view types 1, 2 and
	 * 3.
	 */
	private void startAutoRefresh() {
		// For example, channelId 42 gives view type 3, so only a room of type 1 gets related
		// videos; channelId 43 gives 4 and adds the film list.
		int viewType = resolveVideoMode(liveType, channelId);
		int roomType = detailItem.getType();
		if (viewType == 1 || viewType == 2) {
			if (roomType == 1)//热门或者休息视频加载相关视频
			{
				relatedVideoView = new RelatedVideoView(getContext());
				contentLayout.addView(relatedVideoView);
				PairTaskMark pairTaskMark = app.getTaskScheduler().createPairTaskMark(detailItem.getId(), detailItem.getHost());
				relatedVideoView.bindVideos(pairTaskMark);
			}
			anchorRandomView = new AnchorRandomView(getContext());
			contentLayout.addView(anchorRandomView);
			// Keyed by room id and follow count only, while the film list below also passes 0 and
			// the category id.
			AnchorRandomListTaskMark taskMark = app.getTaskScheduler().createAnchorRandomListTaskMark(detailItem.getId(), detailItem.getFollowCount());
			anchorRandomView.bindTask(taskMark);
		} else if (viewType == 3) {
			if (roomType == 1)//综艺是视频加载相关视频
			{
				relatedVideoView = new RelatedVideoView(getContext());
				contentLayout.addView(relatedVideoView);
				PairTaskMark pairTaskMark = app.getTaskScheduler().createPairTaskMark(detailItem.getId(), detailItem.getHost());
				relatedVideoView.bindVideos(pairTaskMark);
			}
		} else if (viewType == 4) {
			filmRandomView = new FilmRandomView(getContext());
			contentLayout.addView(filmRandomView);
			// getCategory() is non-null here, because channelId can be 43 only when it was parsed
			// from a category.
			AnchorRandomListTaskMark anchorRandomListTaskMark = app.getTaskScheduler().createAnchorRandomListTaskMark(detailItem.getId(), 0, detailItem.getCategory().getId());
			filmRandomView.bindTask(anchorRandomListTaskMark);
		}
	}

	private void stopAutoRefresh() {
		// The category goes first, then the room's labels. The list holds both types, and
		// LabelAdapter tells them apart with instanceof.
		List<Object> labels = new ArrayList<Object>();
		if (detailItem.getCategory() != null) {
			labels.add(detailItem.getCategory());
		}
		List<LiveLabel> liveLabels = detailItem.getLabels();
		if (liveLabels != null && liveLabels.size() > 0) {
			labels.addAll(liveLabels);
		}
		if (labels.size() > 0) {
			labelLayout.setVisibility(View.VISIBLE);
			labelFlow.setFlowViewAdapter(new LabelAdapter(labels));
		} else {
			labelLayout.setVisibility(View.GONE);
		}
	}

	public int getVideoMode() {
		return videoMode;
	}

	private void hideMediaStubs() {
		// stubLayout holds both the rest stub and the web-play stub.
		videoBoxLayout.setVisibility(GONE);
		stubLayout.setVisibility(GONE);
		// Each of these layouts exists only after its ViewStub has been inflated, so findViewById
		// can return null here.
		View videoBox = findViewById(R.id.live_detail_video_box_layout);//播放器view
		if (videoBox != null) {
			videoBox.setVisibility(GONE);
		}
		View rest = findViewById(R.id.live_detail_view_media_rest_layout);//视频休息view
		if (rest != null) {
			rest.setVisibility(GONE);
		}
		View webPlay = findViewById(R.id.live_detail_view_media_webplay_layout);//网页播放view
		if (webPlay != null) {
			webPlay.setVisibility(GONE);
		}
	}

	private void showVideoBox() {
		videoBoxLayout.setVisibility(View.VISIBLE);
		// An inflated ViewStub leaves the hierarchy, so it is inflated only on the first call;
		// later calls reuse the layout it created.
		ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_videobox);
		if (viewStub != null) {
			viewStub.inflate();
		}
		findViewById(R.id.live_detail_video_box_layout).setVisibility(VISIBLE);
		VideoBox videoBox = (VideoBox) findViewById(R.id.live_detail_video_box);
		// With a url the player gets it along with the room; without one, only the room.
		if (StringUtils.isEmpty(url)) {
			videoBox.setup(detailItem);
		} else {
			videoBox.setup(detailItem, url);
		}
		// Adds the room id to the anchor history each time the player is shown.
		app.getAnchorHistoryManager().addKeyword(detailItem.getId());
	}

	private void showRestStub() {
		stubLayout.setVisibility(View.VISIBLE);
		ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_rest);
		if (viewStub != null) {
			viewStub.inflate();
		}
		findViewById(R.id.live_detail_view_media_rest_layout).setVisibility(VISIBLE);
		CommonDraweeView iconView = (CommonDraweeView) findViewById(R.id.live_detail_view_media_rest_stub_bg);
		iconView.setImageSource(detailItem.getMediaWrapperInfo(), "media_other_icon");
		findViewById(R.id.live_detail_view_media_rest_stub_btn).setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.live_detail_view_media_rest_stub_text);
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.unplay_text);
		textView.setAnimation(animation);
		// The animation keeps running until onDetachedFromWindow cancels it in mode 2.
		animation.start();

	}

	private void showWebPlayStub() {
		stubLayout.setVisibility(View.VISIBLE);
		ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_webplay);
		if (viewStub != null) {
			viewStub.inflate();
		}
		findViewById(R.id.live_detail_view_media_webplay_layout).setVisibility(VISIBLE);
		CommonDraweeView iconView = (CommonDraweeView) findViewById(R.id.live_detail_view_media_webplay_stub_bg);
		iconView.setImageSource(detailItem.getMediaWrapperInfo(), "media_other_icon");
		((ImageView) findViewById(R.id.live_detail_view_media_webplay_stub_play_img)).setOnClickListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only mode 2 inflates the rest stub and starts its text animation, so the lookup below is
		// limited to that mode.
		if (videoMode == 2) {
			TextView textView = (TextView) findViewById(R.id.live_detail_view_media_rest_stub_text);
			Animation animation = textView.getAnimation();
			if (animation != null && animation.hasStarted()) {
				animation.cancel();
				animation.reset();
			}
		}
	}

	/**
	 * Fills each FlowView cell from either a LiveLabel or a CategoryItem, with a click action and
	 * colours per item.
	 */
	private class LabelAdapter extends FlowView.FlowViewAdapter {
		private List<Object> labels;

		public LabelAdapter(List<Object> list) {
			super();
			labels = list;
		}

		@Override
		public int getCount() {
			return labels == null ? 0 : labels.size();
		}

		@Override
		public View createView() {
			// The cell gets layout params from this view but is not attached; FlowView adds it.
			return LayoutInflater.from(LiveDetailView.this.getContext()).inflate(R.layout.live_detail_label_item, LiveDetailView.this, false);
		}

		@Override
		public View bindView(View parent, int position) {
			TextView textView = (TextView) parent.findViewById(R.id.live_detail_label_item_name);
			Object object = labels.get(position);
			String name = null;
			int size = 0;
			String color = null;
			if (object instanceof LiveLabel) {
				final LiveLabel liveLabel = (LiveLabel) object;
				name = liveLabel.getLabelName();
				size = liveLabel.getFontSize();
				color = liveLabel.getFontColor();
				parent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The label id goes in brackets, so id 7 becomes "[7]".
						String id = "[" + liveLabel.getId() + "]";
						FrameNavigator.openKeyWordAnchor(LiveDetailView.this.getContext(), id, detailItem.getFollowCount(), liveLabel.getLabelName());
						AnalyticManager.trackEvent(LiveDetailView.this.getContext(), "4003", "主播简介：点分类标签模块");
					}
				});
			} else if (object instanceof CategoryItem) {
				final CategoryItem categoryItem = (CategoryItem) object;
				name = categoryItem.getName();
				size = categoryItem.getSize();
				color = categoryItem.getColor();
				parent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FrameNavigator.openCategory(LiveDetailView.this.getContext(), String.valueOf(categoryItem.getId()), categoryItem.getName());
						AnalyticManager.trackEvent(LiveDetailView.this.getContext(), "4003", "主播简介：点分类标签模块");
					}
				});
			}
			textView.setText(name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			// Color.parseColor needs a string such as "#RRGGBB" and throws
			// IllegalArgumentException on one it cannot parse.
			textView.setTextColor(Color.parseColor(color));
			GradientDrawable gradientDrawable = new GradientDrawable();
			// The corners are 25dp converted to pixels; the stroke below is 2 pixels in the label
			// colour.
			int cornerRadius = DeviceUtils.dpToPx(LiveDetailView.this.getContext(), 25.0F);
			gradientDrawable.setCornerRadius(cornerRadius);
			gradientDrawable.setStroke(2, Color.parseColor(color));
			gradientDrawable.setColor(LiveDetailView.this.getResources().getColor(R.color.common_white_color));
			GradientDrawable pressedDrawable = new GradientDrawable();
			pressedDrawable.setCornerRadius(cornerRadius);
			pressedDrawable.setStroke(2, Color.parseColor(color));
			pressedDrawable.setColor(LiveDetailView.this.getResources().getColor(R.color.common_item_fg_2));
			// StateListDrawable uses the first matching entry. Pressed, selected and focused share
			// the darker fill, and the empty state set comes last as the default.
			StateListDrawable listDrawable = new StateListDrawable();
			listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
			listDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
			listDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
			listDrawable.addState(new int[]{}, gradientDrawable);
			textView.setBackgroundDrawable(listDrawable);
			return parent;
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		int what = msg.what;
		switch (what) {
			case R.id.MSG_APP_LOCAL_VIDEO_FULLSCREEN_CHANGE:
				// msg.obj must hold the new player height in pixels as an Integer.
				int videoBoxHeight = (Integer) msg.obj;
				ViewGroup.LayoutParams lp = videoBoxLayout.getLayoutParams();
				lp.height = videoBoxHeight;
				videoBoxLayout.setLayoutParams(lp);
				break;
			case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS://详情页关注成功后
				Bundle bundle = msg.getData();
				String liveId = bundle.getString("extra_live_id");
				// The button changes only when the message's room id is this room; it is
				// re-enabled after onClick disabled it.
				if (detailItem.getId().equals(liveId)) {
					if (detailItem.isChecked()) {
						attentionButton.setText(R.string.live_detail_view_attention_selected);
						attentionButton.setSelected(true);
					} else {
						attentionButton.setText(R.string.live_detail_view_attention_unselected);
						attentionButton.setSelected(false);
					}
					attentionButton.setEnabled(true);
				}
				// The player gets the message whatever room it names.
				VideoBox videoBox = getVideoBox();
				if (videoBox != null) {
					videoBox.onMessage(msg);
				}
				break;
			case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_FAIL:
				Bundle dataBundle = msg.getData();
				String id = dataBundle.getString("extra_live_id");
				if (detailItem.getId().equals(id)) {
					attentionButton.setEnabled(true);
				}
				VideoBox videoBox1 = getVideoBox();
				if (videoBox1 != null) {
					videoBox1.onMessage(msg);
				}
				break;
			case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE:
				VideoBox videoBox2 = getVideoBox();
				if (videoBox2 != null) {
					// On mobile data the player stops and the user is asked whether to go on; on
					// Wi-Fi it restarts and any open prompt closes; with neither connected nothing
					// happens.
					if (NetworkChecker.isMobileConnected(app)) {
						videoBox2.release();
						showNetworkSwitchDialog();
					} else if (NetworkChecker.isWifiConnected(app)) {
						videoBox2.release();
						videoBox2.startPlayback();
						if (networkDialog != null && networkDialog.isShowing()) {
							networkDialog.dismiss();//关闭Dialog
						}
					}
				}
				break;
		}
	}

	public VideoBox getVideoBox() {
		// Null in every mode except 1, and also when the player layout is not found.
		return videoMode == 1 ? (VideoBox) findViewById(R.id.live_detail_video_box) : null;
	}

	private void showNetworkSwitchDialog() {
		// An open prompt is closed first so that repeated network changes don't stack dialogs.
		if (networkDialog != null && networkDialog.isShowing()) {
			networkDialog.dismiss();
		}
		final VideoBox videoBox = getVideoBox();
		final Context context = getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View content = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
		TextView leftView = (TextView) content.findViewById(R.id.dialog_middle_action);
		leftView.setText(R.string.live_detail_dialog_left);
		TextView rightView = (TextView) content.findViewById(R.id.dialog_right_action);
		rightView.setText(R.string.live_detail_dialog_right);
		TextView messageView = (TextView) content.findViewById(R.id.dialog_content_message);
		messageView.setText(R.string.live_detail_dialog_message);
		builder.setView(content);
		networkDialog = builder.create();
		// Cancel closes the page: a BaseActivity first tries gotoLogoActivity(true) and finishes
		// only if that returns false, and any other Activity just finishes.
		leftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				networkDialog.dismiss();
				if (context instanceof Activity) {
					if (context instanceof BaseActivity) {
						BaseActivity baseActivity = (BaseActivity) context;
						if (!baseActivity.gotoLogoActivity(true)) {
							baseActivity.finish();
						}
					} else {
						((Activity) context).finish();
					}
				}
				AnalyticManager.trackEvent(getContext(), "4012", "点取消-网络切换提示");
				StatApi.recordEvent(getContext(), 110203, detailItem.getId());
			}
		});
		rightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Continue resumes playback on mobile data; videoBox was captured when the dialog
				// was built.
				videoBox.startPlayback();
				networkDialog.dismiss();
				AnalyticManager.trackEvent(getContext(), "4011", "点继续观看-网络切换提示");
				StatApi.recordEvent(getContext(), 110202, detailItem.getId());
			}
		});
		networkDialog.show();
		AnalyticManager.trackEvent(getContext(), "4010", "界面展现-网络切换提示");
		// The three StatApi codes 110201, 110202 and 110203 mark shown, continue and cancel.
		StatApi.recordEvent(getContext(), 110201, detailItem.getId());
	}

	/**
	 * Only status 0 replaces detailItem; a null result then clears it, so isEmpty() turns true.
	 * super runs last in every case.
	 */
	@Override
	public void onDataLoaded(TaskMark taskMark, ActionException e, Object obj) {
		if (taskMark instanceof LiveDetailTaskMark) {
			if (taskMark.getTaskStatus() == 0) {
				detailItem = (RoomInfo) obj;
				if (detailItem != null) {
					Message message = Message.obtain();
					message.what = R.id.MSG_APP_ACTION_DETAIL_LOAD_FINISH;
					// Listeners hear about the finished load before the sections are rebuilt.
					dispatchMessage(message);
					if (relatedVideoView != null) {
						contentLayout.removeView(relatedVideoView);
						relatedVideoView = null;
					}
					if (anchorRandomView != null) {
						contentLayout.removeView(anchorRandomView);
						anchorRandomView = null;
					}
					if (filmRandomView != null) {
						contentLayout.removeView(filmRandomView);
						filmRandomView = null;
					}
					liveType = detailItem.getFollowCount();
					if (detailItem.getCategory() != null) {
						// Integer.valueOf throws NumberFormatException when the category id is not
						// a decimal integer.
						channelId = Integer.valueOf(detailItem.getCategory().getId());
					} else {
						channelId = -1;
					}
					showContent();
				}
			}
		}
		super.onDataLoaded(taskMark, e, obj);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.live_detail_view_attention:
				StatApi.recordEvent(getContext(), 110002, detailItem.getId(), Boolean.toString(detailItem.isChecked()));
				// The button is disabled only when followAnchor returns true; the follow success
				// and fail messages enable it again.
				if (app.getFollowPushHandler().followAnchor(detailItem, 1)) {
					attentionButton.setEnabled(false);
				}
				AnalyticManager.trackEvent(getContext(), "4001", "主播简介：点关注");
				break;
			case R.id.live_detail_view_source:
				// Opens the list for the platform given by the anchor's stream url and the room's
				// host.
				FrameNavigator.openPlatformAnchorList(getContext(), detailItem.getAnchor().getStreamUrl(), detailItem.getHost(), false);
				AnalyticManager.trackEvent(getContext(), "4009", "主播详情-点平台来源");
				StatApi.recordEvent(getContext(), 110001);
				break;
			case R.id.live_detail_view_media_rest_stub_btn:
			// The rest stub button and the web-play image both open the web detail and add the
			// room to history.
			case R.id.live_detail_view_media_webplay_stub_play_img:
				FrameNavigator.openLiveWebDetail(getContext(), detailItem, false);
				app.getAnchorHistoryManager().addKeyword(detailItem.getId());
				AnalyticManager.trackEvent(getContext(), "4002", "主播简介：点播放");
				break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				VideoBox videoBox = getVideoBox();
				if (videoBox != null) {
					int[] position = new int[2];
					videoBox.getLocationOnScreen(position);
					// getRawX and getRawY are screen coordinates, so the player's bounds are built
					// from its on-screen position to compare them.
					RectF rectF = new RectF(position[0], position[1], position[0] + videoBox.getWidth(), position[1] + videoBox.getHeight());
					touchInVideoBox = rectF.contains(ev.getRawX(), ev.getRawY());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (touchInVideoBox) {
					VideoBox videoBox2 = getVideoBox();
					if (videoBox2 != null) {
						// Returning the player's result skips super, so the scroll view doesn't
						// see the gesture. After a forwarded UP, the flag stays set until the next
						// ACTION_DOWN.
						return videoBox2.dispatchTouchEvent(ev);
					}
				}
				touchInVideoBox = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchInVideoBox) {
					VideoBox videoBox2 = getVideoBox();
					if (videoBox2 != null) {
						return videoBox2.dispatchTouchEvent(ev);
					}
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Category 42 maps to 3 and 43 to 4, checked before the follow count; otherwise follow count 2
	 * gives 2 and anything else gives 1. For example, follow count 2 with category 42 gives 3.
	 */
	private int resolveVideoMode(int followCount, int categoryId) {
		if (categoryId == 42)//综艺
		{
			return 3;
		} else if (categoryId == 43) {
			return 4;
		} else if (followCount == 1) {
			return 1;
		} else if (followCount == 2) {
			return 2;
		} else {
			return 1;
		}
	}
}
