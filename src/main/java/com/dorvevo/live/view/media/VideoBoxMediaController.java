/*
 * Overlay playback controls for a live room or video: the constructor inflates a layout of four
 * control groups (top bar, progress bar, chat/gift bar, chat/refresh bar) and a big pause button,
 * and show() picks which groups appear from the full-screen flag and the player's reported
 * duration. A ControllerHandler runs two timed jobs on the same handler: a progress refresh that
 * repeats each second while the controls show and no seek drag is active, and a delayed hide.
 * Player actions need setMediaPlayer (and setHiPlayer for full-screen toggling) to have been
 * called first; until then the progress, icon and visibility helpers return early. Other clicks
 * post app-level messages or open external screens, and the result of a follow request returns
 * through handleFollowMessage.
 */
package com.dorvevo.live.view.media;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.model.PlatformDownloadInfo;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.player.HiPlayer;
import com.dorvevo.live.player.MediaControllerView;
import com.dorvevo.live.ui.view.custom.CustomToast;
import com.dorvevo.live.ui.widget.switchcompat.FixedSwitchCompat;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * Attaches itself to a host container through setAnchorView and fills it, so every child layout is
 * positioned over the video.
 */
public class VideoBoxMediaController extends FrameLayout implements View.OnClickListener,
		MediaControllerView {

	/**
	 * Stays null until setMediaPlayer is called; every helper that reads the player checks for
	 * null and does nothing in that case.
	 */
	protected MediaController.MediaPlayerControl mediaPlayer;
	private RoomInfo liveDetail;
	protected ViewGroup anchorView;
	/**
	 * True from the start to the end of a seek-bar drag; while set, updateProgress leaves the bar
	 * alone so the thumb does not jump back under the finger, and the progress loop stops
	 * rescheduling.
	 */
	private boolean seekDragging;
	/**
	 * Set by show and cleared by hide; the handler checks it to decide whether to schedule the
	 * next progress tick.
	 */
	private boolean controlsShowing;
	protected HiPlayer hiPlayer;
	/**
	 * Chooses which control groups updateControlsVisibility turns on.
	 */
	private boolean fullScreen = false;
	private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStartTrackingTouch(SeekBar bar) {
			// Holds the controls up for an hour so the hide timer cannot fire in the middle of a
			// drag.
			show(3600 * 1000);
			seekDragging = true;
			// Must run after show, because show can queue a fresh progress message through
			// updateControlsVisibility.
			handler.removeMessages(MSG_UPDATE_PROGRESS);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (!fromUser || mediaPlayer == null) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			long duration = mediaPlayer.getDuration();
			// The bar runs from 0 to 1000, so progress is per mille of the duration: with a
			// duration of 120000 ms, progress 250 gives 30000 ms; the multiplication is done in
			// long to avoid int overflow.
			long newposition = (duration * progress) / 1000L;
			// Only the time labels follow the drag; the real seek waits for release.
			updateTimeText((int) duration, (int) newposition);
		}

		public void onStopTrackingTouch(SeekBar bar) {
			if (mediaPlayer == null) {
				return;
			}
			long duration = mediaPlayer.getDuration();
			long cposition = (duration * bar.getProgress()) / 1000L;
			mediaPlayer.seekTo((int) cposition);
			// Cleared before updateProgress, which would otherwise return early and skip
			// refreshing the bar and labels.
			seekDragging = false;
			updateProgress();
			updatePlayPauseIcon();
			// Replaces the one-hour hide timer from drag start with the normal three-second one.
			show(3000);
			// Restarts the per-second progress loop that was stopped when the drag began.
			handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		}
	};

	/**
	 * Used as an app-wide message bus for actions this view does not handle itself.
	 */
	protected LiveApplication app = (LiveApplication) LiveApplication.getInstance();

	private static final int MSG_UPDATE_PROGRESS = 1;
	private static final int MSG_HIDE = 2;
	private ControllerHandler handler = new ControllerHandler(this);

	/**
	 * The Formatter appends into this builder, so the builder is cleared with setLength(0) before
	 * each format call or the strings would pile up.
	 */
	private StringBuilder formatBuilder;
	private Formatter formatter;

	// 整个播放控制器
	protected View rootView;
	// 大暂停按钮
	private View bigPauseLayout;
	private ImageView bigPauseButton;
	// 头部控制器
	private View topLayout;
	private TextView titleView;
	private TextView reportView;
	private TextView attentionView;
	// 进度控制器
	private View progressLayout;
	private ImageView pauseButton;
	private TextView currentTimeView;
	private SeekBar seekBar;
	private TextView totalTimeView;
	private ImageView fullscreenButton;
	private View chatGiftLayout;
	private ImageView chatButton;
	private ImageView giftButton;
	private ImageView chatGiftFullscreenButton;
	private View chatFlushLayout;
	private ImageButton flushButton;
	private TextView sourceView;
	private FixedSwitchCompat danmakuSwitch;
	private TextView chatFlushChatView;

	public VideoBoxMediaController(Context context) {
		this(context, null);
	}

	public VideoBoxMediaController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoBoxMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		// Passing this as the root attaches the inflated layout directly to this FrameLayout, and
		// rootView is therefore this view.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.video_box_media_controller, this);

		bigPauseLayout = findViewById(R.id.media_controller_big_pause_layout);
		bigPauseButton = (ImageView) bigPauseLayout
				.findViewById(R.id.media_controller_big_pause);
		bigPauseButton.setOnClickListener(this);

		topLayout = findViewById(R.id.media_controller_top_layout);
		titleView = (TextView) topLayout.findViewById(R.id.media_controller_title);
		titleView.setOnClickListener(this);
		reportView = (TextView) topLayout.findViewById(R.id.media_controller_report);
		reportView.setOnClickListener(this);
		attentionView = (TextView) topLayout
				.findViewById(R.id.media_controller_attention);
		attentionView.setOnClickListener(this);

		progressLayout = findViewById(R.id.meida_controller_progress_layout);
		pauseButton = (ImageView) progressLayout
				.findViewById(R.id.media_controller_pause);
		pauseButton.setOnClickListener(this);
		currentTimeView = (TextView) progressLayout
				.findViewById(R.id.media_controller_current_time);
		seekBar = (SeekBar) progressLayout.findViewById(R.id.media_controller_seekbar);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		// A fixed scale of 1000 that the seek listener and updateProgress both use to convert
		// between bar position and milliseconds.
		seekBar.setMax(1000);
		totalTimeView = (TextView) progressLayout
				.findViewById(R.id.media_controller_all_time);
		fullscreenButton = (ImageView) progressLayout
				.findViewById(R.id.media_controller_progress_layout_fullscreen);
		fullscreenButton.setOnClickListener(this);

		chatGiftLayout = findViewById(R.id.media_controller_chat_gift_layout);
		chatButton = (ImageView) chatGiftLayout
				.findViewById(R.id.media_controller_chat_gift_layout_chat);
		chatButton.setOnClickListener(this);
		giftButton = (ImageView) chatGiftLayout
				.findViewById(R.id.media_controller_gift);
		giftButton.setOnClickListener(this);
		chatGiftFullscreenButton = (ImageView) chatGiftLayout
				.findViewById(R.id.media_controller_chat_gift_layout_fullscreen);
		chatGiftFullscreenButton.setOnClickListener(this);

		chatFlushLayout = findViewById(R.id.media_controller_chat_flush_layout);
		flushButton = (ImageButton) chatFlushLayout
				.findViewById(R.id.media_controller_flush);
		flushButton.setOnClickListener(this);
		sourceView = (TextView) chatFlushLayout
				.findViewById(R.id.media_controller_source);
		danmakuSwitch = (FixedSwitchCompat) chatFlushLayout
				.findViewById(R.id.media_controller_danmaku_switch);
		// Checked before the listener is attached, so the initial state does not post a switch
		// message.
		danmakuSwitch.setChecked(true);
		danmakuSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				Message msg = Message.obtain();
				msg.what = R.id.MSG_APP_ACTION_DANMAKU_SWITCH_CHANGED;
				// Sends the new checked state as a boxed Boolean so app-level listeners can show
				// or hide danmaku.
				msg.obj = isChecked;
				app.postMessage(msg);
			}
		});
		chatFlushChatView = (TextView) chatFlushLayout
				.findViewById(R.id.media_controller_chat_flush_layout_chat);
		chatFlushChatView.setOnClickListener(this);
	}

	public void setHiPlayer(HiPlayer player) {
		this.hiPlayer = player;
		// Registers this view with the player as its controller; the player must not be null.
		hiPlayer.setMediaController(this);
	}

	public void setFullScreen(boolean isFullScreen) {
		fullScreen = isFullScreen;
		// Reapplies the visible groups for the new mode and restarts the three-second hide timer.
		show(3000);
	}

	public void setDanmakuSwitchVisibility(boolean visible) {
		danmakuSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setDanmakuSwitchChecked(boolean checked) {
		danmakuSwitch.setChecked(checked);
	}

	public void setLiveDetailItem(RoomInfo liveDetail) {
		this.liveDetail = liveDetail;
		refreshDetail();
	}

	/**
	 * Does nothing while no room is set; otherwise it fills the title, the source line built from
	 * the stream URL, and the follow button's text and selected state.
	 */
	private void refreshDetail() {
		if (this.liveDetail != null) {

			titleView.setText(this.liveDetail.getTitleText());
			String source = getResources()
					.getString(R.string.Navigation_controller_source,
							this.liveDetail.getStreamUrl());
			sourceView.setText(source);

			if (liveDetail.isFollowed()) {
				attentionView
						.setText(R.string.live_detail_view_attention_selected);
				attentionView.setSelected(true);
			} else {
				attentionView
						.setText(R.string.live_detail_view_attention_unselected);
				attentionView.setSelected(false);
			}
			
			chatButton.setVisibility(View.VISIBLE);
			giftButton.setVisibility(View.VISIBLE);

			// The chat entry in the chat/refresh bar is hidden only for rooms whose category name
			// equals the live_tab_show string; a null category keeps it visible.
			if(liveDetail.getCategory()!=null && getResources().getString(R.string.live_tab_show)
				.equals(liveDetail.getCategory().getName())){
				chatFlushChatView.setVisibility(View.GONE);
			}else{
				chatFlushChatView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		mediaPlayer = player;
	}

	@Override
	public void show() {
		show(3000);
	}

	@Override
	public void show(int timeout) {
		controlsShowing = true;

		topLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		chatGiftLayout.setVisibility(View.GONE);
		chatFlushLayout.setVisibility(View.GONE);

		handler.removeMessages(MSG_UPDATE_PROGRESS);
		updateControlsVisibility();

		// A timeout of zero or less sets no new hide timer, and any hide already queued is left in
		// place.
		if (timeout > 0) {
			handler.removeMessages(MSG_HIDE);
			Message msg = handler.obtainMessage(MSG_HIDE);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	@Override
	public void hide() {
		// Leaves the big pause button as it is, so a paused player still shows it; removing the
		// progress message ends the refresh loop.
		controlsShowing = false;

		topLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		chatGiftLayout.setVisibility(View.GONE);
		chatFlushLayout.setVisibility(View.GONE);

		handler.removeMessages(MSG_UPDATE_PROGRESS);
	}

	@Override
	public boolean isShowing() {
		return controlsShowing;
	}

	@Override
	public void setAnchorView(View view) {
		// The anchor must be a ViewGroup. The controller adds itself at full size only if it is
		// not already a child, so repeated calls do not add it twice.
		anchorView = (ViewGroup) view;
		if (anchorView.indexOfChild(VideoBoxMediaController.this) == -1) {
			LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			anchorView.addView(VideoBoxMediaController.this, layoutParams);
		}
	}

	public ViewGroup getAnchorView() {
		return anchorView;
	}

	/**
	 * Returns the current position in ms, or 0 when there is no player or a drag is active. With
	 * position 45000 and duration 180000 the bar is set to 1000*45000/180000 = 250. A non-positive
	 * duration leaves the bar unchanged, but the time labels still update.
	 */
	private int updateProgress() {
		if (mediaPlayer == null || seekDragging) {
			return 0;
		}
		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		if (duration > 0) {
			// use long to avoid overflow
			long pos = 1000L * position / duration;
			seekBar.setProgress((int) pos);
		}
		int percent = mediaPlayer.getBufferPercentage();
		// Buffer percentage 0–100 is scaled by 10 onto the bar's 0–1000 range, so 40% becomes 400.
		seekBar.setSecondaryProgress(percent * 10);

		updateTimeText(duration, position);
		updatePlayPauseIcon();
		return position;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Clears a big pause button left visible when focus returns while playback is already
		// running.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			bigPauseLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both pause buttons share one toggle, so the big overlay and the small icon stay in step.
		case R.id.media_controller_big_pause:
		case R.id.media_controller_pause:
			togglePlayPause();
			break;
		case R.id.media_controller_title:
			// Tapping the title posts a back-navigation message rather than acting locally.
			app.sendEmptyMessage(R.id.MSG_APP_ACTION_MEDIA_NAV_BACK);
			break;
		case R.id.media_controller_report:
			if (liveDetail != null) {
				FrameNavigator.openReport(getContext(),
						liveDetail.getLiveId(), liveDetail.getTitleText());
				AnalyticManager
				.trackEvent(
						getContext(),
						"5001",
						"直播详情：点举报（播放器）");
			}
			break;
		case R.id.media_controller_attention:
			if (this.liveDetail != null) {
				// When followAnchor returns true, a request is in flight. The button stays disabled
				// until handleFollowMessage receives success or failure for this live id.
				boolean isNeedRequest = app.getFollowPushHandler()
						.followAnchor(this.liveDetail, 2);
				if (isNeedRequest) {
					attentionView.setEnabled(false);
				}
				AnalyticManager
				.trackEvent(
						getContext(),
						"5000",
						"直播详情：点关注（播放器）");
			}
			break;
		case R.id.media_controller_progress_layout_fullscreen:
		case R.id.media_controller_chat_gift_layout_fullscreen:
			// The progress bar and the chat/gift bar each have their own full-screen button, and
			// both delegate to the HiPlayer set through setHiPlayer.
			hiPlayer.toggleFullScreen();
			break;
		case R.id.media_controller_chat_gift_layout_chat:
		case R.id.media_controller_gift:
			// The chat and gift icons lead to the same external flow; only the tracked event
			// differs from the chat entry below.
			openChatOrGift();
			AnalyticManager.trackEvent(app, "4013", "点聊天送礼icon图");
			break;
		case R.id.media_controller_flush:
			app.sendEmptyMessage(R.id.MSG_APP_ACTION_MEDIA_PLAY_FLUSH);
			AnalyticManager
			.trackEvent(
					getContext(),
					"5005",
					"直播详情：点刷新");
			break;
		case R.id.media_controller_chat_flush_layout_chat:
			openChatOrGift();
			AnalyticManager.trackEvent(getContext(), "4004", "点击主播聊友对话框");
			break;
		default:
			break;
		}
	}

	/**
	 * The big pause overlay is shown only while paused, and the small icon is refreshed from the
	 * player's new state.
	 */
	protected void togglePlayPause() {
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			bigPauseLayout.setVisibility(View.VISIBLE);
		} else {
			mediaPlayer.start();
			bigPauseLayout.setVisibility(View.GONE);
		}
		updatePlayPauseIcon();
	}

	/**
	 * Called only from openChatOrGift after liveDetail has been checked for null, which the
	 * message text and clipboard both rely on.
	 */
	private void showLiveOpenDialog(final PlatformDownloadInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		View contentView = LayoutInflater.from(this.getContext()).inflate(
				R.layout.common_dialog_layout, null);

		contentView.findViewById(R.id.dialog_content_icon)
				.setVisibility(View.VISIBLE);
		final TextView middleAction = (TextView) contentView
				.findViewById(R.id.dialog_middle_action);
		middleAction.setText(R.string.clear_all_cancel);
		TextView rightAction = (TextView) contentView
				.findViewById(R.id.dialog_right_action);
		rightAction.setText(R.string.download_open_text);

		TextView tv = (TextView) contentView
				.findViewById(R.id.dialog_content_message);
		int padding = getResources().getDimensionPixelOffset(
				R.dimen.dialog_padding_top);
		tv.setPadding(padding, padding, padding, 0);
		tv.setText(getResources().getString(R.string.open_content_text,
				info.getName(), liveDetail.getTitleText()));

		builder.setView(contentView);
		final AlertDialog dialog = builder.create();

		// 将直播标题设置到剪切板上
		ClipboardManager cm = (ClipboardManager) this
				.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the room title to the clipboard before the dialog shows, so it is already there
		// if the user opens the other app.
		cm.setPrimaryClip(ClipData.newPlainText(null,
				liveDetail.getTitleText()));

		rightAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticManager.trackEvent(getContext(), "4018",
						"点打开-直播流播放页");
				dialog.dismiss();
				// Dismisses the dialog first, then launches the anchor's platform app by package
				// name.
				FrameNavigator.launchApp(VideoBoxMediaController.this.getContext(),
						info.getPlatPackageName());
			}
		});

		middleAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticManager.trackEvent(getContext(), "4019",
						"点取消-直播流播放页");
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Without a network connection or without a room, only a no-network toast appears. Otherwise
	 * an installed platform app opens its URI directly, or shows the open dialog when it has no
	 * URI; if the app is not installed, a download hint opens.
	 */
	private void openChatOrGift() {
		if (NetworkChecker.isNetworkConnected(app) && liveDetail != null) {
			PlatformDownloadInfo anchor = liveDetail.getAnchor();
			if (AccessChecker
					.isPackageInstalled(app, anchor.getPlatPackageName())) {
				// 本地已安装该平台App
				if (!StringUtils.isEmpty(anchor.getOpenUri())) {
					FrameNavigator.openUriExternal(app,
							Uri.parse(anchor.getOpenUri()));
				} else {
					showLiveOpenDialog(anchor);
				}
			} else {
				// 本地未安装该平台App，弹框提示
				FrameNavigator.openDownloadHint(this.getContext(), anchor, 2);
			}
		} else {
			String tip = getResources().getString(
					R.string.media_play_toast_network_unconnect);
			CustomToast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Ignores results for other live ids, so a late reply for a previous room cannot re-enable or
	 * relabel this button. The label comes from liveDetail.isFollowed() when the message arrives,
	 * not from the message itself.
	 */
	public void handleFollowMessage(Message msg) {
		switch (msg.what) {
		case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS: {
			String liveId = msg.getData().getString("extra_live_id");
			if (liveDetail != null
					&& liveDetail.getLiveId().equals(liveId)) {
				if (liveDetail.isFollowed()) {
					attentionView
							.setText(R.string.live_detail_view_attention_selected);
					attentionView.setSelected(true);
				} else {
					attentionView
							.setText(R.string.live_detail_view_attention_unselected);
					attentionView.setSelected(false);
				}
				attentionView.setEnabled(true);
			}
		}
			break;
		case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_FAIL: {
			String liveId = msg.getData().getString("extra_live_id");
			if (liveDetail != null
					&& liveDetail.getLiveId().equals(liveId)) {
				// On failure the label is kept and only the button is re-enabled so the user can
				// retry.
				attentionView.setEnabled(true);
			}
		}
			break;
		}
	}

	private void updatePlayPauseIcon() {
		if (mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			pauseButton.setImageResource(R.drawable.ic_pause);
		} else {
			pauseButton.setImageResource(R.drawable.ic_play);
		}
	}

	/**
	 * Shows one of four layouts. In full screen with a non-positive duration it shows the top bar
	 * and the chat/refresh bar; in full screen with a positive duration, the top bar and the
	 * progress bar. Out of full screen it shows the chat/gift bar for a non-positive duration, or
	 * the progress bar otherwise. Only the progress cases start the refresh loop.
	 */
	private void updateControlsVisibility() {
		if (mediaPlayer == null) {
			return;
		}
		if (fullScreen) {
			fullscreenButton.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			if (mediaPlayer.getDuration() <= 0) {
				chatFlushLayout.setVisibility(View.VISIBLE);
			} else {
				progressLayout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		} else {
			fullscreenButton.setVisibility(View.VISIBLE);
			if (mediaPlayer.getDuration() <= 0) {
				chatGiftLayout.setVisibility(View.VISIBLE);
			} else {
				progressLayout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		}
	}

	/**
	 * The duration alone decides whether both labels use hours. A duration of 3725000 ms shows
	 * 1:02:05, and a position of 65000 ms then shows 0:01:05. A duration of 754000 ms shows 12:34.
	 */
	private void updateTimeText(int duration, int position) {
		int secs = duration / 1000;
		int minutes = (secs % 3600) / 60;
		int hours = secs / 3600;
		secs = secs % 60;
		formatBuilder.setLength(0);
		if (hours > 0) {
			String totaltime = formatter.format("%d:%02d:%02d", hours, minutes,
					secs).toString();
			totalTimeView.setText(totaltime);
			secs = (position / 1000);
			minutes = (secs % 3600) / 60;
			hours = secs / 3600;
			secs = secs % 60;

			formatBuilder.setLength(0);
			String curtime = formatter.format("%d:%02d:%02d", hours, minutes,
					secs).toString();
			currentTimeView.setText(curtime);
		} else {
			String totaltime = formatter.format("%02d:%02d", minutes, secs)
					.toString();
			totalTimeView.setText(totaltime);
			secs = (position / 1000);
			minutes = (secs % 3600) / 60;
			hours = secs / 3600;
			secs = secs % 60;

			formatBuilder.setLength(0);
			String curtime = formatter.format("%02d:%02d", minutes, secs)
					.toString();
			currentTimeView.setText(curtime);
		}
	}

	/**
	 * Holds the controller through a weak reference, so delayed messages do not keep a detached
	 * controller alive; a message that arrives after collection is dropped.
	 */
	private static class ControllerHandler extends Handler {

		private WeakReference<VideoBoxMediaController> controllerRef;

		public ControllerHandler(VideoBoxMediaController ctrl) {
			controllerRef = new WeakReference<VideoBoxMediaController>(ctrl);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VideoBoxMediaController ctrl = controllerRef.get();
			if (ctrl == null) {
				return;
			}
			switch (msg.what) {
			case MSG_UPDATE_PROGRESS:
				ctrl.updateProgress();
				// The next tick is scheduled only while the controls show and no drag is active;
				// hide and drag start remove the queued tick, which ends the loop.
				if (ctrl.isShowing() && !ctrl.seekDragging) {
					sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
				}
				break;
			case MSG_HIDE:
				ctrl.hide();
				break;
			default:
				break;
			}
		}
	}
}
