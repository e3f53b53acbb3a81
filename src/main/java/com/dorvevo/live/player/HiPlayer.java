package com.dorvevo.live.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.dorvevo.live.R;

import java.io.IOException;

/**
 * The app's video player. It plays a stream URL through MediaPlayer on a SurfaceView that it puts
 * in the activity's player_frame, under the MediaControllerView given to it. A tap shows or hides
 * the controller, a double tap switches between fitting and filling the frame, a vertical slide on
 * the right or left half changes the volume or the screen brightness, and full screen turns the
 * screen to landscape and lets the player's box fill it.
 */
public class HiPlayer implements MediaController.MediaPlayerControl, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

	public interface CompletionListener {
		void onCompletion();
	}

	public interface ErrorListener {
		void onError(int what, int extra);
	}

	/**
	 * Gets MediaPlayer's info codes, e.g. MEDIA_INFO_VIDEO_RENDERING_START.
	 */
	public interface InfoListener {
		void onInfo(int what, int extra);
	}

	public interface PreparedListener {
		void onPrepared();
	}

	public interface ControlPanelVisibilityListener {
		void onControlPanelVisibilityChanged(boolean visible);

		/**
		 * @param v the player's box; its layout height is the new height, MATCH_PARENT in full
		 *          screen
		 */
		void onFullscreenClick(View v);
	}

	// The same numbering as VideoView's states.
	public static final int STATE_ERROR = -1;
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_PAUSED = 4;
	public static final int STATE_COMPLETED = 5;

	private final Activity activity;
	private final AudioManager audioManager;
	private final ViewGroup frame;
	private final View box;
	private final SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private MediaControllerView controller;

	private String url;
	private int state = STATE_IDLE;
	/**
	 * Cleared by a pause while the stream is still preparing, so it does not start on its own.
	 */
	private boolean startWhenPrepared = true;
	private int bufferPercent;
	private int videoWidth;
	private int videoHeight;
	private boolean fillFrame;
	private boolean fullScreen;
	private int normalHeight;
	private float slideVolume;
	private float slideBrightness;

	private boolean canSlideVolume = true;
	private boolean canSlideBrightness = true;
	private boolean canToggleAspectRatio = true;
	private boolean fullscreenEnabled = true;

	private CompletionListener completionListener;
	private ErrorListener errorListener;
	private InfoListener infoListener;
	private PreparedListener preparedListener;
	private ControlPanelVisibilityListener controlPanelListener;

	/**
	 * The activity must hold a VideoBox, whose player_frame receives the video.
	 */
	public HiPlayer(Activity activity) {
		this.activity = activity;
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		frame = (ViewGroup) activity.findViewById(R.id.player_frame);
		box = (View) frame.getParent();

		surfaceView = new SurfaceView(activity);
		surfaceView.getHolder().addCallback(this);
		frame.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		final GestureDetector detector = new GestureDetector(activity, new GestureListener());
		surfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
		// The frame changes size with full screen and rotation; the video is fitted again then.
		frame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
					layoutSurface();
				}
			}
		});
	}

	/**
	 * Starts the url from the beginning; any stream played before is released first.
	 */
	public void play(String url) {
		this.url = url;
		releasePlayer();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setScreenOnWhilePlaying(true);
		startWhenPrepared = true;
		try {
			mediaPlayer.setDataSource(this.url);
			// Without a surface yet the stream prepares anyway; surfaceCreated attaches it later.
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			state = STATE_PREPARING;
			mediaPlayer.prepareAsync();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	public void pause() {
		startWhenPrepared = false;
		if (mediaPlayer != null && state == STATE_PLAYING) {
			mediaPlayer.pause();
			state = STATE_PAUSED;
		}
	}

	/**
	 * Continues a paused stream; a released or failed one stays as it is.
	 */
	public void resume() {
		startWhenPrepared = true;
		if (state == STATE_PAUSED || state == STATE_PREPARED) {
			start();
		}
	}

	/**
	 * Stops and frees the stream; play starts a new one.
	 */
	public void release() {
		releasePlayer();
	}

	/**
	 * Frees the stream and takes the video and the controller off the screen.
	 */
	public void destroy() {
		releasePlayer();
		if (controller != null) {
			controller.hide();
		}
		surfaceView.getHolder().removeCallback(this);
		frame.removeView(surfaceView);
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		state = STATE_IDLE;
		bufferPercent = 0;
	}

	public int getState() {
		return state;
	}

	/**
	 * The player's handling of back: in full screen it leaves full screen and returns true; otherwise
	 * it returns false and the screen handles back.
	 */
	public boolean isPrepared() {
		if (fullScreen) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setFullScreen(false);
			return true;
		}
		return false;
	}

	private boolean isStreamPrepared() {
		return mediaPlayer != null && state >= STATE_PREPARED;
	}

	public boolean isError() {
		return state == STATE_ERROR;
	}

	public void setMediaController(MediaControllerView controller) {
		this.controller = controller;
		controller.setMediaPlayer(this);
		controller.setAnchorView(frame);
		controller.hide();
	}

	public void setCompletionListener(CompletionListener l) {
		completionListener = l;
	}

	public void setErrorListener(ErrorListener l) {
		errorListener = l;
	}

	public void setInfoListener(InfoListener l) {
		infoListener = l;
	}

	public void setPreparedListener(PreparedListener l) {
		preparedListener = l;
	}

	public void setControlPanelVisibilityListener(ControlPanelVisibilityListener l) {
		controlPanelListener = l;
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

	/**
	 * With false, toggleFullScreen and turning the device leave the player's size alone.
	 */
	public void setFullscreenEnabled(boolean enabled) {
		this.fullscreenEnabled = enabled;
	}

	public void toggleFullScreen() {
		if (fullscreenEnabled) {
			activity.setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setFullScreen(!fullScreen);
		}
	}

	/**
	 * Turning the device to landscape enters full screen, turning it back leaves it.
	 */
	public void handleConfigurationChanged(Configuration newConfig) {
		boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (fullscreenEnabled && landscape != fullScreen) {
			setFullScreen(landscape);
		}
	}

	private void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		ViewGroup.LayoutParams lp = box.getLayoutParams();
		if (fullScreen) {
			normalHeight = box.getHeight();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			lp.height = normalHeight;
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		box.setLayoutParams(lp);
		if (controlPanelListener != null) {
			controlPanelListener.onFullscreenClick(box);
		}
	}

	/**
	 * Fits the whole video into the frame keeping its aspect ratio, or stretches it over the frame.
	 */
	private void layoutSurface() {
		int width = frame.getWidth();
		int height = frame.getHeight();
		if (width == 0 || height == 0 || videoWidth == 0 || videoHeight == 0) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
		if (fillFrame) {
			lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
			lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
		} else if (videoWidth * height > width * videoHeight) {
			lp.width = width;
			lp.height = width * videoHeight / videoWidth;
		} else {
			lp.width = height * videoWidth / videoHeight;
			lp.height = height;
		}
		surfaceView.setLayoutParams(lp);
	}

	private void toggleControlPanel() {
		if (controller != null) {
			boolean show = !controller.isShowing();
			if (show) {
				controller.show();
			} else {
				controller.hide();
			}
			if (controlPanelListener != null) {
				controlPanelListener.onControlPanelVisibilityChanged(show);
			}
		}
	}

	// MediaPlayer callbacks

	@Override
	public void onPrepared(MediaPlayer mp) {
		state = STATE_PREPARED;
		if (preparedListener != null) {
			preparedListener.onPrepared();
		}
		if (startWhenPrepared) {
			start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		state = STATE_COMPLETED;
		if (completionListener != null) {
			completionListener.onCompletion();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		state = STATE_ERROR;
		if (errorListener != null) {
			errorListener.onError(what, extra);
		}
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (infoListener != null) {
			infoListener.onInfo(what, extra);
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		bufferPercent = percent;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = width;
		videoHeight = height;
		layoutSurface();
	}

	// SurfaceHolder callbacks

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}

	// MediaPlayerControl, for the controller

	@Override
	public void start() {
		if (mediaPlayer != null && (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED)) {
			mediaPlayer.start();
			state = STATE_PLAYING;
		}
	}

	/**
	 * In milliseconds; 0 or less for a live stream, -1 before the stream is prepared.
	 */
	@Override
	public int getDuration() {
		return isStreamPrepared() ? mediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return isStreamPrepared() ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		if (isStreamPrepared()) {
			mediaPlayer.seekTo(pos);
		}
	}

	@Override
	public boolean isPlaying() {
		return isStreamPrepared() && mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return bufferPercent;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return getDuration() > 0;
	}

	@Override
	public boolean canSeekForward() {
		return getDuration() > 0;
	}

	@Override
	public int getAudioSessionId() {
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// A slide starts from the current volume and brightness.
			slideVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float brightness = activity.getWindow().getAttributes().screenBrightness;
			slideBrightness = brightness < 0 ? 0.5f : brightness;
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			toggleControlPanel();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (canToggleAspectRatio) {
				fillFrame = !fillFrame;
				layoutSurface();
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (e1 == null || Math.abs(distanceY) <= Math.abs(distanceX)) {
				return false;
			}
			// Sliding up by the frame's whole height turns the value from none to full.
			float delta = distanceY / frame.getHeight();
			if (e1.getX() > frame.getWidth() / 2) {
				if (canSlideVolume) {
					int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					slideVolume = Math.max(0, Math.min(max, slideVolume + delta * max));
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(slideVolume), 0);
				}
			} else if (canSlideBrightness) {
				slideBrightness = Math.max(0.01f, Math.min(1f, slideBrightness + delta));
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.screenBrightness = slideBrightness;
				activity.getWindow().setAttributes(lp);
			}
			return true;
		}
	}
}
