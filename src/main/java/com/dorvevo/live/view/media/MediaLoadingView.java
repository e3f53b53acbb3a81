/*
 * Centered loading spinner: a RelativeLayout holding one ImageView whose background is a frame
 * animation, started on creation, stopped on detach and started again on attach.
 */
package com.dorvevo.live.view.media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvevo.live.R;

public class MediaLoadingView extends RelativeLayout {

	private Context context;
	private AnimationDrawable frameAnimation;

	/**
	 * Only the XML-inflation constructor exists, so the view is meant to come from a layout.
	 */
	public MediaLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		ImageView image = new ImageView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		image.setLayoutParams(params);
		this.addView(image);

		// The drawable is cast to AnimationDrawable, so the resource must be an animation list or
		// construction throws.
		frameAnimation = (AnimationDrawable) getResources().getDrawable(
				R.drawable.media_loading_anim);
		image.setBackgroundDrawable(frameAnimation);
		frameAnimation.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!frameAnimation.isRunning()) {
			frameAnimation.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The animation is stopped here and started again in onAttachedToWindow on
		// reattach.
		if (frameAnimation.isRunning()) {
			frameAnimation.stop();
		}
	}

}
