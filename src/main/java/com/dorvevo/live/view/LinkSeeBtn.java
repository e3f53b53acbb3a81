/*
 * An image button that spins and shows a different fetched image every 30 seconds while attached
 * to a window. The constructor sets a placeholder and queries images for the stored category ids.
 * onResult refills the static itemQueue and restarts the RefreshHandler loop. Attaching sends the
 * first message and starts the rotation, and detaching cancels pending messages and the animation.
 */
package com.dorvevo.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.TaskCallback;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.model.ItemQueue;
import com.dorvevo.live.parse.AccessChecker;
import com.dorvevo.live.task.mark.ResetTaskMark;

import java.lang.ref.WeakReference;
import java.util.List;

public class LinkSeeBtn extends CommonDraweeView implements TaskCallback {
	private RefreshHandler handler;
	private LiveApplication app;
	/**
	 * Static, so the queue and the current index are shared by every instance; a newly built
	 * button can show images already fetched by another.
	 */
	private static ItemQueue itemQueue = new ItemQueue();
	private static int imageIndex = 0;
	private ResetTaskMark task;

	public LinkSeeBtn(Context context) {
		this(context, null);
	}
	
	public LinkSeeBtn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinkSeeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		app = (LiveApplication) LiveApplication.getInstance();
		handler = new RefreshHandler(this);
		// 设置临时占位
		setPlaceholderImage(R.drawable.link_see_default_img_choice);
		buildDecodeOptions();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.sendEmptyMessage(0);
		startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.link_see_btn_rotate));
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeMessages(0);
		clearAnimation();
	}
	
	

	private class RefreshHandler extends Handler {

		private WeakReference<LinkSeeBtn> activityRef;

		public RefreshHandler(LinkSeeBtn activity) {
			this.activityRef = new WeakReference<LinkSeeBtn>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LinkSeeBtn activity = activityRef.get();
			if (activity != null) {
				activity.showNextImage();
				// Reschedules itself only while the weak reference still resolves, so the loop
				// stops once the button is collected.
				sendEmptyMessageDelayed(0, 30000);
			}
		}
	}
	
	private void showNextImage(){
		if(itemQueue.getItems().size() > 0){
			// Wraps to the start when the index runs past the end, e.g. an index of 4 after the
			// queue shrinks to 3 items becomes 0.
			imageIndex = imageIndex > itemQueue.getItems().size() - 1 ? 0 : imageIndex;
			setImageSource(itemQueue.getItems().get(imageIndex), "media_icon");
			imageIndex ++;
		}
		
	}

	@Override
	public void onResult(TaskMark mark, ActionException exception,Object data) {
		// Only status 0 is handled; any other status leaves both the queue and the loop as they
		// were.
		if(mark.getTaskStatus() == 0){
			ItemQueue queue = (ItemQueue)data;
			// Pending ticks are removed before the loop may be restarted below, so two 30-second
			// loops never run at once.
			handler.removeMessages(0);
			// An empty result keeps the images already in the queue instead of blanking the
			// button.
			if(queue.getItems().size() != 0){
				itemQueue.clearItems();
				itemQueue.addItems(queue.getItems());
			}
			// Only restart the loop while attached; onAttachedToWindow starts it otherwise.
			if(getWindowToken() != null){
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	public void buildDecodeOptions() {
		List<String> idList = getIdList();
		// A fresh task mark per query, which refresh then checks to decide whether to query again.
		task = app.getTaskScheduler().createResetTaskMark();
        app.getAnchorTask().queryLinkSeeImages(this,task,idList);
    }
	
	public void refresh(){
		// reload only when the task is in status 2
    	if(task != null && task.getTaskStatus() == 2) buildDecodeOptions();
	}
	/**
	 * 生成id列表
	 */
	private List<String> getIdList() {
		List<String> idList = AccessChecker.splitNonBlank(app.getPreferenceStore().getCategoryIds());
		// With no stored category ids the query falls back to ids 1 through 4.
		if(idList.size() == 0){
			idList.add("1");
			idList.add("2");
			idList.add("3");
			idList.add("4");
		}
        return idList;
    }
	
}
