/*
 * Loads a room's details through the app's anchor task and shows them in an embedded VideoBox.
 * createContentView builds the box (autoplay on, no fullscreen button, controller forced to
 * fullscreen), loadData queries by the task mark's id with the record params, and onDataLoaded
 * stores the room and sets up the box before the base class updates its views. A video URL set
 * beforehand is handed to the box; otherwise the box fetches one itself.
 */
package com.dorvevo.live.view.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.model.RoomInfo;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.task.mark.LiveDetailTaskMark;
import com.dorvevo.live.ui.browser.LoadableView;

/**
 * 网络加载直播间详细信息并展示
 * 
 */
public class LoadableVideoBox extends LoadableView<LiveApplication> {
	private VideoBox videoBox;
	private RoomInfo liveDetailItem;
	private String videoUrl;
	private String recordParams;

	public LoadableVideoBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadableVideoBox(Context context) {
		super(context);
	}

	/**
	 * Relies on createContentView having already created videoBox; setVideoUrl must be called
	 * before this for the URL to be used.
	 */
	public void setup(RoomInfo liveDetailItem) {
		this.liveDetailItem = liveDetailItem;
		if (videoUrl == null) {
			videoBox.setup(this.liveDetailItem);
		} else {
			videoBox.setup(this.liveDetailItem, videoUrl);
		}
	}

	public RoomInfo getLiveDetailItem() {
		return liveDetailItem;
	}

	public void setRecordParams(String recordParams) {
		this.recordParams = recordParams;
	}

	@Override
	protected View createContentView() {
		videoBox = new VideoBox(getContext());
		videoBox.setAutoPlay(true);
		videoBox.setCanFullscreen(false);
		videoBox.setMediaControllerFullscreenForce(true);
		return videoBox;
	}

	@Override
	protected void loadData(int pageIndex) {
		LiveDetailTaskMark mark = (LiveDetailTaskMark) taskMark;
		app.getAnchorTask().queryLiveDetail(this, mark, mark.getId(), recordParams, null);
	}

	@Override
	public boolean isEmpty() {
		return liveDetailItem == null;
	}

	public VideoBox getVideoBox() {
		return videoBox;
	}

	@Override
	public void onDataLoaded(TaskMark taskMark, ActionException ae, Object data) {
		// Task status 0 is taken as success; other marks or statuses leave the previous room in
		// place.
		if (taskMark instanceof LiveDetailTaskMark && taskMark.getTaskStatus() == 0) {
			liveDetailItem = (RoomInfo) data;
			if (liveDetailItem != null) {
				if (videoUrl == null) {
					videoBox.setup(liveDetailItem);
				} else {
					videoBox.setup(liveDetailItem, videoUrl);
				}
			}
		}
		// Called after liveDetailItem is updated so isEmpty sees the loaded room.
		super.onDataLoaded(taskMark, ae, data);
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
