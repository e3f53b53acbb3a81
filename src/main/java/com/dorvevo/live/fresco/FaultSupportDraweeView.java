/*
 * Adds a fallback image to CommonDraweeView: when a load from a MediaInfoCache fails, the view
 * loads a second cache entry keyed by the media type plus "_error". The override wraps the
 * caller's listener in ErrorFallbackListener. That wrapper forwards every callback unchanged and,
 * on failure only, first loads the fallback URL into the view.
 */
package com.dorvevo.live.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import com.facebook.drawee.controller.ControllerListener;
import com.dorvevo.live.mob.model.MediaInfo;
import com.dorvevo.live.mob.model.MediaInfoCache;

import java.lang.ref.WeakReference;

public class FaultSupportDraweeView extends CommonDraweeView {

	public FaultSupportDraweeView(Context context) {
		super(context);
	}

	public FaultSupportDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaultSupportDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageSource(MediaInfoCache cache, String mediaType, boolean resize, ControllerListener listener) {
		// For example, mediaType "cover" looks up "cover_error"; with no such entry the caller's
		// listener is passed through untouched and no fallback happens.
		MediaInfo mediaInfo = cache.getPreferred(mediaType + "_error");
		if (mediaInfo != null)
			listener = new ErrorFallbackListener(this, mediaInfo, listener);
		super.setImageSource(cache, mediaType, resize, listener);
	}

	/**
	 * Holds the view weakly, so a controller keeping this listener does not keep a discarded view
	 * in memory; every callback checks the delegate for null because callers may pass none.
	 */
	private static class ErrorFallbackListener implements ControllerListener {
		private MediaInfo fallbackSource;
		private ControllerListener delegate;
		private WeakReference<CommonDraweeView> viewRef;

		public ErrorFallbackListener(CommonDraweeView view, MediaInfo fallbackSource, ControllerListener delegate) {
			this.viewRef = new WeakReference<>(view);
			this.fallbackSource = fallbackSource;
			this.delegate = delegate;
		}

		@Override
		public void onSubmit(String id, Object callerContext) {
			if (this.delegate != null)
				this.delegate.onSubmit(id, callerContext);
		}

		@Override
		public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
			if (this.delegate != null)
				this.delegate.onFinalImageSet(id, imageInfo, animatable);
		}

		@Override
		public void onIntermediateImageSet(String id, Object imageInfo) {
			if (this.delegate != null)
				this.delegate.onIntermediateImageSet(id, imageInfo);
		}

		@Override
		public void onIntermediateImageFailed(String id, Throwable throwable) {
			if (this.delegate != null)
				this.delegate.onIntermediateImageFailed(id, throwable);
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			// load the fallback image into the view if it is still alive
			CommonDraweeView view = this.viewRef.get();
			// The fallback loads without resizing and without a listener, so a failing fallback
			// starts no further fallback.
			if ((view != null) && (this.fallbackSource.getUrl() != null))
				view.loadUriString(this.fallbackSource.getUrl(), false, null);
			// The delegate still learns of the original failure after the fallback load has been
			// started.
			if (this.delegate != null)
				this.delegate.onFailure(id, throwable);
		}

		@Override
		public void onRelease(String id) {
			if (this.delegate != null)
				this.delegate.onRelease(id);
		}
	}
}
