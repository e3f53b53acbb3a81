package com.dorvevo.live.player;

import android.view.View;
import android.widget.MediaController;

/**
 * The control panel that HiPlayer drives: it is put over the player's frame, controls the player
 * through MediaPlayerControl, and is shown or hidden when the video is tapped.
 */
public interface MediaControllerView {

	void setMediaPlayer(MediaController.MediaPlayerControl player);

	/**
	 * Adds the panel to the given ViewGroup.
	 */
	void setAnchorView(View view);

	void show();

	/**
	 * @param timeout milliseconds until the panel hides itself; 0 or less keeps it up
	 */
	void show(int timeout);

	void hide();

	boolean isShowing();
}
