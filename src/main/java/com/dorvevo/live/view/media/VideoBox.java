/*
 * Wraps a HiPlayer in a view with loading, error, replay and player frames, switched by setState.
 * setup stores the room and calls prepareMedia, which shows the loading frame and either queries a
 * stream URL, whose answer arrives in onResult, or goes straight to startPlayback. startPlayback
 * lazily creates the player and, if allowed, a media controller, then plays when autoPlay is on.
 * Player callbacks move the state along and are forwarded to optional outside listeners, while app
 * messages reach the controller or restart playback. Subclasses read the protected room and
 * override these callbacks.
 */
package com.dorvevo.live.view.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.player.HiPlayer;
import com.dorvevo.live.task.mark.RefreshTaskMark;
import com.dorvevo.live.ui.view.CommonInfoView;

/**
 * 封装视频播放器控件
 * 
 */
public class VideoBox extends CommonInfoView<LiveApplication> implements View.OnClickListener,
		TaskCallback, HiPlayer.CompletionListener, HiPlayer.ControlPanelVisibilityListener, HiPlayer.ErrorListener,
		HiPlayer.InfoListener, HiPlayer.PreparedListener {
	/**
	 * Told when a stream URL query is sent and of its outcome: false when no query could be made
	 * or it failed, true once playback has been started with the result.
	 */
	public interface OnLoadUrlListener {
		void onLoadUrlRequested();

		void onLoadUrlResult(boolean success);
	}

	protected RoomInfo liveDetailItem;
	/**
	 * The last value passed to setState, one of the STATE_ constants.
	 */
	private int state = STATE_LOADING;
	private HiPlayer player;
	private VideoBoxMediaController mediaController;
	/**
	 * Mark of the pending URL query; onResult acts only on this exact mark, so a reply to an
	 * earlier query that arrives after a new setup is ignored.
	 */
	private RefreshTaskMark urlTask;
	private String videoUrl;
	/**
	 * When true, the controller is always put in fullscreen mode, whatever the playing state.
	 */
	private boolean fullscreenForced = false;
	private boolean autoPlay = true;
	private boolean canSlideVolume = true;
	private boolean canSlideBrightness = true;
	private boolean canToggleAspectRatio = true;
	private boolean canFullscreen = true;
	private boolean canShowMediaController = true;

	private HiPlayer.CompletionListener completionListener;
	private HiPlayer.ErrorListener errorListener;
	private HiPlayer.InfoListener infoListener;
	private HiPlayer.ControlPanelVisibilityListener controlPanelListener;
	private OnLoadUrlListener loadUrlListener;
	// 以下为界面控件
	private View playerFrame;

	private View loadingFrame;

	private CommonDraweeView loadingBackground;

	private ImageView loadingIcon;

	private TextView loadingStatus;

	private View errorFrame;

	public VideoBox(Context context) {
		this(context, null);
	}

	public VideoBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The layout must be inflated before the lookups below, and each looked-up id must exist
		// in it.
		inflateLayout(R.layout.video_box);

		playerFrame = findViewById(R.id.player_frame);

		loadingFrame = findViewById(R.id.video_box_loading_frame);
		loadingBackground = (CommonDraweeView) findViewById(R.id.video_box_loading_frame_background);
		loadingIcon = (ImageView) findViewById(R.id.video_box_loading_frame_icon);
		loadingStatus = (TextView) findViewById(R.id.video_box_loading_frame_status);

		errorFrame = findViewById(R.id.video_box_error_frame);
		errorFrame.findViewById(R.id.video_box_error_frame_retry).setOnClickListener(this);

		// replayFrame is declared further down, with the event handlers.
		replayFrame = findViewById(R.id.video_box_replay_frame);

		replayFrame.findViewById(R.id.video_box_replay_frame_replay).setOnClickListener(this);


	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// 停止loadingIcon动画
		AnimationDrawable ad = (AnimationDrawable) loadingIcon.getDrawable();
		if (ad != null && ad.isRunning()) {
			ad.stop();
		}
	}

	/**
	 * 是否直接开始播放,true为是,false为否,确保false的情况下，程序中可以调用VideoBox.play()方法。 默认为true
	 * 
	 * @param autoPlay
	 */
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public void setCanSlideVolume(boolean canSlideVolume) {
		this.canSlideVolume = canSlideVolume;
	}

	public void setCanSlideBrightness(boolean canSlideBrightness) {
		this.canSlideBrightness = canSlideBrightness;
	}

	public void setCanToggleAspectRatio(boolean canToggleAspectRatio) {
		this.canToggleAspectRatio = canToggleAspectRatio;
	}

	public void setCanFullscreen(boolean canFullscreen) {
		this.canFullscreen = canFullscreen;
	}

	public boolean getCanFullscreen() {
		return canFullscreen;
	}

	public VideoBoxMediaController getMediaController() {
		return mediaController;
	}

	public boolean getCanShowMediaController() {
		return canShowMediaController;
	}


	public void setCanShowMediaController(boolean canShowMediaController) {
		this.canShowMediaController = canShowMediaController;
	}

	public void setup(RoomInfo roomInfo) {
		liveDetailItem = roomInfo;
		// Clearing the URL makes prepareMedia query a new one.
		videoUrl = null;
		prepareMedia();
	}

	public void setup(RoomInfo roomInfo, String url) {
		liveDetailItem = roomInfo;
		// An empty URL goes straight to the error frame without preparing, and videoUrl keeps its
		// earlier value.
		if (StringUtils.isEmpty(url)) {
			setState(STATE_ERROR);
			return;
		}
		videoUrl = url;

		prepareMedia();
	}

	/**
	 * 展示加载界面，没有播放地址时先获取地址
	 */
	protected void prepareMedia() {

		// liveDetailItem must be non-null here, since it is dereferenced at once.
		loadingBackground.setImageSource(liveDetailItem.getImageUrl(), "media_other_icon");

		// A new animation drawable is made for each preparation, so each load runs its own frames.
		AnimationDrawable ad = (AnimationDrawable) getResources().getDrawable(
				R.drawable.media_loading_anim);
		loadingIcon.setImageDrawable(ad);

		setState(STATE_LOADING);
		// The status text advances as playback nears: this one while the URL is unknown, then two
		// more in startPlayback.
		loadingStatus.setText(R.string.media_play_waiting_three);

		// Play type 1 requests with 1, and play type 0 with replay support requests with 2. Any
		// other combination sends no request and goes to the error state.
		if (StringUtils.isEmpty(videoUrl)) {
			// 获取播放/回看地址
			urlTask = app.getTaskScheduler().createRefreshTaskMark();
			if (liveDetailItem.getPlayType() == 1) {
				app.getAnchorTask().queryMediaURLById(this, urlTask, liveDetailItem.getRoomId(),
						1);
			} else if (liveDetailItem.getPlayType() == 0 && liveDetailItem.getReplaySupport() == 1) {
				// 只有支持回看的直播间，才去拉回看地址
				app.getAnchorTask().queryMediaURLById(this, urlTask, liveDetailItem.getRoomId(),
						2);
			} else {
				// No query was sent, so no mark is kept.
				urlTask = null;
				setState(STATE_ERROR);
				if (loadUrlListener != null) {
					loadUrlListener.onLoadUrlResult(false);
				}
				return;
			}
			if (loadUrlListener != null) {
				loadUrlListener.onLoadUrlRequested();
			}

		} else {
			// Dropping the mark makes any reply to an earlier query fail the check in onResult.
			urlTask = null;
			startPlayback();
		}
	}

	/**
	 * STATE_LOADING covers the URL fetch and first load with the full loading frame;
	 * STATE_LOADING2 is buffering during playback, with the player kept visible and the loading
	 * frame hidden.
	 */
	private static final int STATE_LOADING = 1;
	private static final int STATE_PLAYING = 2;
	private static final int STATE_COMPLETED = 3;
	private static final int STATE_ERROR = 4;
	private static final int STATE_LOADING2 = 5;

	/**
	 * Each known state sets all four frames, so the result does not depend on the previous state;
	 * any other value is only stored.
	 */
	private void setState(int state) {
		this.state = state;
		if (state == STATE_LOADING) {
			// 加载中
			setLoadingVisible(true);
			playerFrame.setVisibility(View.INVISIBLE);
			replayFrame.setVisibility(View.GONE);
			errorFrame.setVisibility(View.GONE);

		} else if (state == STATE_LOADING2) {
			// 缓冲中
			setLoadingVisible(false);
			replayFrame.setVisibility(View.GONE);
			errorFrame.setVisibility(View.GONE);
			playerFrame.setVisibility(View.VISIBLE);

		} else if (state == STATE_COMPLETED) {
			// 播放完毕
			playerFrame.setVisibility(View.VISIBLE);
			// A completion with no player, or with a player in error, shows the error frame
			// instead of the replay button.
			if (isErrorState()) {
				errorFrame.setVisibility(View.VISIBLE);

				replayFrame.setVisibility(View.GONE);
			} else {

				replayFrame.setVisibility(View.VISIBLE);


				errorFrame.setVisibility(View.GONE);
			}
			setLoadingVisible(false);

		} else if (state == STATE_ERROR) {
			// 播放错误
			errorFrame.setVisibility(View.VISIBLE);
			setLoadingVisible(false);
			playerFrame.setVisibility(View.INVISIBLE);
			replayFrame.setVisibility(View.GONE);
		} else if (state == STATE_PLAYING) {
			// 开始播放
			setLoadingVisible(false);
			replayFrame.setVisibility(View.GONE);
			errorFrame.setVisibility(View.GONE);
			playerFrame.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Keeps the spinner animation running only while the loading frame is visible; the null check
	 * covers the time before prepareMedia sets a drawable.
	 */
	private void setLoadingVisible(boolean visible) {
		if (visible) {
			loadingFrame.setVisibility(View.VISIBLE);
			AnimationDrawable ad = (AnimationDrawable) loadingIcon.getDrawable();
			if (ad != null && !ad.isRunning()) {
				ad.start();
			}
		} else {
			loadingFrame.setVisibility(View.GONE);
			AnimationDrawable ad = (AnimationDrawable) loadingIcon.getDrawable();
			if (ad != null && ad.isRunning()) {
				ad.stop();
			}
		}
	}

	@Override
	public void onResult(TaskMark taskMark, ActionException ae, Object data) {
		if (taskMark instanceof RefreshTaskMark && taskMark == urlTask) {
			// videoUrl is overwritten even when the task failed.
			videoUrl = (String) data;
			// Example: status 0 with a non-empty URL starts playback and reports true; status 0
			// with an empty string, or any other status, shows the error frame and reports false.
			if (taskMark.getTaskStatus() == 0 && !StringUtils.isEmpty(videoUrl)) {
				startPlayback();
				if (loadUrlListener != null) {
					loadUrlListener.onLoadUrlResult(true);
				}
			} else {
				setState(STATE_ERROR);

				if (loadUrlListener != null) {
					loadUrlListener.onLoadUrlResult(false);
				}
			}
		}
	}

	public void startPlayback() {

		loadingStatus.setText(R.string.media_play_waiting_four);

		// The player is created once and reused; its listeners and its slide, aspect-ratio and
		// fullscreen settings are applied only here, so setters called after the first start do
		// not reach it.
		if (player == null) {
			// The context must be an Activity, or this cast throws.
			player = new HiPlayer((Activity) getContext());
			player.setCompletionListener((HiPlayer.CompletionListener) this);
			player.setErrorListener((HiPlayer.ErrorListener) this);
			player.setInfoListener((HiPlayer.InfoListener) this);
			player.setPreparedListener((HiPlayer.PreparedListener) this);
			player.setControlPanelVisibilityListener((HiPlayer.ControlPanelVisibilityListener) this);
			player.setCanSlideVolume(canSlideVolume);
			player.setCanSlideBrightness(canSlideBrightness);
			player.setCanToggleAspectRatio(canToggleAspectRatio);
			player.setFullscreenEnabled(canFullscreen);
			// The controller exists only if showing it was allowed when the player was first
			// created.
			if (canShowMediaController) {
				mediaController = new VideoBoxMediaController(getContext());
				// 给控制器设置一些属性
				mediaController.setHiPlayer(player);
				mediaController.setLiveDetailItem(liveDetailItem);
				mediaController.setFullScreen(fullscreenForced);
			}
		}

		loadingStatus.setText(R.string.media_play_waiting_five);

		// With autoPlay off, the caller must call play() itself.
		if (autoPlay) {
			play();
		}
	}

	public void setMediaControllerFullscreenForce(boolean fullscreen) {
		this.fullscreenForced = fullscreen;
	}

	public void play() {
		// Does nothing until a player exists and a URL is known.
		if (player != null && !StringUtils.isEmpty(videoUrl)) {
			player.play(videoUrl);
		}
	}

	public void pause() {
		if (player != null) {
			player.pause();
		}
	}

	public void resume() {
		if (player != null) {
			player.resume();
			if (canShowMediaController && mediaController != null) {
				if (fullscreenForced) {
					// 强制为全屏
					mediaController.setFullScreen(true);
				} else {
					// When not forced, the controller goes fullscreen only while playing.
					mediaController.setFullScreen(isPlaying());
				}
			}
		}
	}

	public void release() {
		if (player != null) {
			player.release();
		}
	}

	public void destroy() {
		if (player != null) {
			player.destroy();
		}
	}

	public boolean isPrepared() {
		return (player != null && player.isPrepared());
	}

	public void handleConfigurationChanged(Configuration newConfig) {
		if (player != null) {
			player.handleConfigurationChanged(newConfig);
		}
	}

	public void setFullscreenButtonVisibile(boolean visible) {
		// Has no effect when fullscreen was disabled for this box.
		if (canFullscreen && player != null) {
			player.setFullscreenEnabled(visible);
		}
	}

	public boolean isPlaying() {
		boolean result = false;
		if (player != null) {
			int state = player.getState();
			// Only player states 2 and 3 count as playing; with no player the result is false.
			if (state == 3 || state == 2) {
				result = true;
			}
		}
		return result;
	}

	public int getDuration() {
		if (player != null) {
			return player.getDuration();
		}
		// -1 signals that no player exists yet.
		return -1;
	}

	public boolean isErrorState() {
		// No player counts as an error, which makes a completion show the error frame.
		return player == null || player.isError();
	}

	/** ====以下为界面事件===== */
	private View replayFrame;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_box_replay_frame_replay:// 重播按钮	
			
			// Setting the state first hides the replay frame before play() restarts the same URL.
			setState(STATE_PLAYING);
			play();
			break;
		
		case R.id.video_box_error_frame_retry:// 重试按钮
			// 错误状态下，点击重试重新跳转到直播间
			AccessChecker.openLiveDetail(app, getContext(), liveDetailItem, false);
			break;
		}
	}

	/**
	 * 播放完毕
	 */
	@Override
	public void onCompletion() {
		setState(STATE_COMPLETED);
		if (completionListener != null) {
			completionListener.onCompletion();
		}
	}

	/**
	 * 播放错误
	 */
	@Override
	public void onError(int what, int extra) {
		setState(STATE_ERROR);
		// An analytics event is sent on every player error, before the outside listener is called.
		AnalyticManager.trackEvent(getContext(), "4020", "播放加载失败");
		if (errorListener != null) {
			errorListener.onError(what, extra);
		}
	}

	/**
	 * 播放相关信息
	 */
	@Override
	public void onInfo(int what, int extra) {
		switch (what) {

		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:// 准备完成，开始播放
			setState(STATE_PLAYING);
			if (canShowMediaController && mediaController != null) {
				// The controller appears for 5000 ms once the first frame renders.
				mediaController.show(5000);
			}
			break;

		// 以下处理缓冲动画的显示和消失
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			setState(STATE_LOADING2);
			break;

		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			setState(STATE_LOADING2);
			break;
		}

		// Every info code is forwarded, after this box has applied its own state change.
		if (infoListener != null) {
			infoListener.onInfo(what, extra);
		}
	}

	/**
	 * 准备完成，缓冲到第一帧
	 */
	@Override
	public void onPrepared() {
		loadingStatus.setText(R.string.media_play_waiting_four);
	}

	/**
	 * 控制面板显示或隐藏
	 */
	@Override
	public void onControlPanelVisibilityChanged(boolean visible) {
		if (controlPanelListener != null) {
			controlPanelListener.onControlPanelVisibilityChanged(visible);
		}
	}

	public void setHiPlayerCompletionListener(HiPlayer.CompletionListener l) {
		completionListener = l;
	}

	public void setHiPlayerErrorListener(HiPlayer.ErrorListener l) {
		errorListener = l;
	}

	public void setHiPlayerInfoListener(HiPlayer.InfoListener l) {
		infoListener = l;
	}

	public void setOnHiPlayerControlPanelVisibilityChangedListener(HiPlayer.ControlPanelVisibilityListener l) {
		controlPanelListener = l;
	}

	public void setOnLoadUrlListener(OnLoadUrlListener l) {
		loadUrlListener = l;
	}

	@Override
	public void onFullscreenClick(View v) {
		// The clicked view's layout height is sent as the message payload to whatever handles the
		// fullscreen change.
		int videoHeight = v.getLayoutParams().height;

		Message msg = Message.obtain();
		msg.what = R.id.MSG_APP_LOCAL_VIDEO_FULLSCREEN_CHANGE;
		msg.obj = videoHeight;
		this.dispatchMessage(msg);

		if (canShowMediaController && mediaController != null) {
			if (fullscreenForced) {
				mediaController.setFullScreen(true);
			} else {
				// The fullscreen click is tracked only when it actually enters fullscreen while
				// playing.
				if (isPlaying()) {
					mediaController.setFullScreen(true);
					AnalyticManager.trackEvent(getContext(), "4008", "主播详情-点击全屏");
				} else {
					mediaController.setFullScreen(false);
				}
			}
		}
	}

	@Override
	public void onMessage(Message message) {
		super.onMessage(message);

		switch (message.what) {
		case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS:
		case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_FAIL:
		case R.id.MSG_MOB_STATUS_APK_INSTALLED:
		case R.id.MSG_MOB_STATUS_APK_UNINSTALLED:
			// Follow and package install messages go to the controller, and are dropped when there
			// is none.
			if (canShowMediaController && mediaController != null) {
				mediaController.handleFollowMessage(message);
			}
			break;
		case R.id.MSG_APP_ACTION_MEDIA_PLAY_FLUSH:
			// A flush message restarts playback from the current URL.
			play();
			break;
		default:
			break;
		}
	}
}
