/*
 * Plays a live stream full screen through NavVideoView on Vitamio, with an overlay navigation view
 * for title, source, follow, report and refresh. onCreate reads the stream URL and the LiveDetail
 * from the intent and wires up the player callbacks. onResume starts playback, or first shows a
 * dialog when the network is not WiFi, and onPause stops it. The networkLost flag makes completion
 * close the screen, and networkPaused stops buffering-end from restarting a paused stream until
 * playVideo clears it. Follow results arrive as messages that update the button, which stays
 * disabled while a request is pending.
 */
package com.dorvevo.live.frame;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.util.StringUtils;
import com.dorvevo.live.mob.util.net.NetworkChecker;
import com.dorvevo.live.model.LiveDetail;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.view.detail.NavVideoView;
import com.dorvevo.live.view.detail.VideoNavigationView;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

public class VideoFrame extends BaseActivity
		         implements
		         MediaPlayer.OnBufferingUpdateListener,
		         MediaPlayer.OnCompletionListener,
		         MediaPlayer.OnPreparedListener,
		         MediaPlayer.OnInfoListener,
		         View.OnClickListener {

	private LiveDetail liveDetail;

	/**
	 * Taken from the intent. onCreate finishes the screen when it is empty, so videoUri and the
	 * views are set whenever onCreate completes.
	 */
	private String liveUrl;
	private Uri videoUri;

	private NavVideoView videoView;
	private ProgressBar progressBar;
	private TextView downloadRateView, loadRateView;
	private VideoNavigationView navigationView;
	private Button attentionButton;
	/**
	 * Set when a network change finds no connection, and never cleared in this class. Once it is
	 * set, the next completion callback closes the screen.
	 */
	private boolean networkLost = false;
	/**
	 * True from pauseVideo until the next playVideo. BUFFERING_END checks it, so a stream paused
	 * for the network is not restarted by the player.
	 */
	private boolean networkPaused = false;
	/**
	 * Holds the most recent network dialog so that showing a new one can dismiss the old one
	 * first.
	 */
	private Dialog networkDialog;

	protected boolean hasToolbar() {
		return false;
	}

	/**
	 * Needs a non-null liveDetail, since every step reads it. The button's text and selected state
	 * match isFollowed at bind time, and later changes come from the follow messages. Every
	 * clickable view routes to onClick.
	 */
	private void bindNavigation() {
		TextView title = (TextView) navigationView.findViewById(R.id.video_navigation_title);
		title.setText(liveDetail.getName());
		TextView source = (TextView) navigationView.findViewById(R.id.video_navigation_source);
		source.setText(getString(R.string.Navigation_controller_source, liveDetail.getSource()));
		navigationView.findViewById(R.id.video_navigation_report).setOnClickListener(this);
		attentionButton = (Button) navigationView.findViewById(R.id.video_navigation_attention);
		if (liveDetail.isFollowed()) {
			attentionButton.setText(R.string.live_detail_view_attention_selected);
			attentionButton.setSelected(true);
		} else {
			attentionButton.setText(R.string.live_detail_view_attention_unselected);
			attentionButton.setSelected(false);
		}
		attentionButton.setOnClickListener(this);
		title.setOnClickListener(this);
		navigationView.findViewById(R.id.video_navigation_flush).setOnClickListener(this);
	}

	/**
	 * Clears networkPaused before loading the URI, so later buffering-end events may start
	 * playback again. Resume, refresh, the dialog's OK and configuration changes all come here.
	 */
	final void playVideo() {
		networkPaused = false;
		videoView.setVideoURI(videoUri);
		videoView.requestFocus();
	}

	private void showNetworkDialog() {
		// Dismisses an earlier dialog that is still showing, so repeated network changes leave one
		// dialog on screen.
		if (networkDialog != null && networkDialog.isShowing()) {
			networkDialog.dismiss();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View root = LayoutInflater.from(this).inflate(R.layout.dialog_network, null);
		builder.setView(root);
		Dialog dialog = builder.create();
		networkDialog = dialog;
		// Each listener is given the dialog so its button dismisses it before acting.
		root.findViewById(R.id.dialog_network_ok).setOnClickListener(new NetworkDialogOkListener(this, dialog));
		root.findViewById(R.id.dialog_network_to_wifi).setOnClickListener(new WifiSettingsListener(this, dialog));
		AnalyticManager.trackEvent(this, "5006", "异常页面：出现");
		dialog.show();
	}

	private void pauseVideo() {
		networkPaused = true;
		// videoView stays null when onCreate finished early, for example because the URL was
		// empty.
		if (videoView != null)
			videoView.pause();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 网络状态变化
		case R.id.MSG_MOB_STATUS_NETWORKINFO_CHANGE : {
			// No connection marks the network lost, pauses and shows a toast. A connection other
			// than WiFi pauses and asks the user. On WiFi nothing happens here, so a stream that
			// is already paused stays paused until playVideo runs.
			if (!NetworkChecker.isConnected(app)) {
				networkLost = true;
				pauseVideo();
				Toast.makeText(VideoFrame.this, R.string.video_frame_toast_network_unconnect, Toast.LENGTH_LONG).show();
			} else {
				
				if(!NetworkChecker.isWifiConnected(app)){
					pauseVideo();
					showNetworkDialog();
				}
			}
		}
			break;
		// 关注状态变更成功
		case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_SUCCESS : {
			Bundle data = msg.getData();
			String id = data.getString("extra_live_id");
			boolean follow = !liveDetail.isFollowed();
			// Messages for other lives are ignored. The follow service has toggled liveDetail, so
			// follow is the state before the toggle: true means it was followed, so the button
			// switches to unfollowed.
			if (id.equals(liveDetail.getId())) {
				if (follow) {
					attentionButton.setText(R.string.live_detail_view_attention_unselected);
					attentionButton.setSelected(false);
					liveDetail.setFollowed(false);
					Toast.makeText(
							this,
							getResources().getString(R.string.live_detail_view_unattentioned_success, liveDetail.getName()),
							Toast.LENGTH_LONG).show();
				} else {
					attentionButton.setText(R.string.live_detail_view_attention_selected);
					attentionButton.setSelected(true);
					liveDetail.setFollowed(true);
					Toast.makeText(this,
							getResources().getString(R.string.live_detail_view_attentioned_success, liveDetail.getName()), Toast.LENGTH_LONG)
							.show();
				}
				// Re-enables the button that onClick disabled when it sent the request.
				attentionButton.setEnabled(true);
			}
		}
			break;
		// 关注状态变更失败
		case R.id.MSG_APP_ACTION_ANCHOR_FOLLOW_FAIL : {
			Bundle data = msg.getData();
			String id = data.getString("extra_live_id");
			// The failure text follows the current followed state: followed shows the
			// unfollow-failed text, otherwise the follow-failed text. The button's text and
			// selection are left unchanged.
			boolean follow = liveDetail.isFollowed();
			if (id.equals(liveDetail.getId())) {
				if (follow) {
					Toast.makeText(this, getResources().getString(R.string.live_detail_view_unattentioned_fail, liveDetail.getName()),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, getResources().getString(R.string.live_detail_view_attentioned_fail, liveDetail.getName()),
							Toast.LENGTH_LONG).show();
				}
				attentionButton.setEnabled(true);
			}
		}
			break;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Percent comes from the player: 42 shows "42%".
		loadRateView.setText(percent + "%");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_navigation_title : {
			finish();
		}
			break;
		case R.id.video_navigation_attention : {
			// The button is disabled only if followAnchor returned true. A 6001 or 6002 for this
			// id re-enables it.
			if (app.getFollowPushHandler().followAnchor(liveDetail, 2)) {
				attentionButton.setEnabled(false);
			}
			AnalyticManager.trackEvent(this, "5000", "直播详情：点关注（播放器）");
		}
			break;
		case R.id.video_navigation_report : {
			Intent intent = new Intent(this, ReportFrame.class);
			intent.putExtra("extra_live_id", liveDetail.getId());
			intent.putExtra("extra_live_name", liveDetail.getName());
			startActivity(intent);
			AnalyticManager.trackEvent(this, "5001", "直播详情：点举报（播放器）");
		}
			break;
		case R.id.video_navigation_flush : {
			if (videoView != null) {
				progressBar.setVisibility(View.VISIBLE);
				playVideo();
			}
			AnalyticManager.trackEvent(this, "5005", "直播详情：点刷新");
		}
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The screen closes only after a network loss or a play error. Any other completion leaves
		// the player as it is.
		if (networkLost || videoView.isPlayError()) {
			finish();
			return;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (videoView != null) {
			// Playback stops now and a posted task restarts it, so playVideo runs once the current
			// configuration pass on the UI thread has finished.
			videoView.stopPlayback();
			videoView.post(new PlayerRestartTask(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes the screen when the Vitamio native libraries are not ready, before any intent
		// data is read.
		if (!LibsChecker.checkVitamioLibs(this)) {
			finish();
			return;
		}

		liveUrl = getIntent().getStringExtra("extra_live_url");
		liveDetail = (LiveDetail) getIntent().getSerializableExtra("extra_live_detail");

		if (StringUtils.isEmpty(liveUrl)) {
			Toast.makeText(this, R.string.video_frame_toast_path_empty, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		setContentView(R.layout.video_frame);

		videoUri = Uri.parse(liveUrl);

		videoView = (NavVideoView) findViewById(R.id.video_frame_video_view);
		progressBar = (ProgressBar) findViewById(R.id.video_frame_progressbar);
		downloadRateView = (TextView) findViewById(R.id.video_frame_download_rate);
		loadRateView = (TextView) findViewById(R.id.video_frame_load_rate);
		navigationView = new VideoNavigationView(this);

		// The navigation view is built in code and handed to the player. bindNavigation fills it
		// only after liveDetail has been read.
		videoView.setNavController(navigationView);

		videoView.setOnInfoListener(this);
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);

		bindNavigation();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returns true for every info code, including those not handled here.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START : {
			// Pauses only if it was playing. BUFFERING_END then calls start unless a network pause holds.
			if (videoView.isPlaying()) {
				videoView.pause();
				progressBar.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
			}
		}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END : {
			if (!networkPaused)
				videoView.start();
			progressBar.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
		}
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED : {
			// extra is the rate: 120 shows "120kb/s  ".
			downloadRateView.setText(extra + "kb/s" + "  ");
		}
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback is stopped rather than paused, so onResume starts it again through playVideo or
		// the network dialog.
		if (videoView != null)
			videoView.stopPlayback();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Forces normal speed each time the player is prepared.
		mp.setPlaybackSpeed(1.0f);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 非 WiFi 网络下先提示用户
		if (NetworkChecker.isConnected(app) && !NetworkChecker.isWifiConnected(app)) {
			showNetworkDialog();
			return;
		}
		playVideo();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The immersive flags need API 19. They are applied again on each focus gain, for example
		// after the network dialog closes.
		if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * "Keep watching" in the network dialog: plays on over the mobile network.
	 */
	static class NetworkDialogOkListener implements View.OnClickListener {
		private final VideoFrame frame;
		private final Dialog dialog;

		NetworkDialogOkListener(VideoFrame frame, Dialog dialog) {
			this.frame = frame;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			frame.playVideo();
		}
	}

	/**
	 * "Go to WiFi" in the network dialog: opens the system's WiFi settings.
	 */
	static class WifiSettingsListener implements View.OnClickListener {
		private final VideoFrame frame;
		private final Dialog dialog;

		WifiSettingsListener(VideoFrame frame, Dialog dialog) {
			this.frame = frame;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// networkPaused stays true, so the stream stays paused until a later playVideo, such
			// as from onResume when the user comes back on WiFi.
			frame.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		}
	}

	/**
	 * Starts the stream again once a configuration change has been handled.
	 */
	static class PlayerRestartTask implements Runnable {
		private final VideoFrame frame;

		PlayerRestartTask(VideoFrame frame) {
			this.frame = frame;
		}

		@Override
		public void run() {
			// Runs on the UI thread through View.post and restarts the stream from videoUri.
			frame.playVideo();
		}
	}
}
