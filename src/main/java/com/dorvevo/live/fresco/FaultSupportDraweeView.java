package com.dorvevo.live.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import com.facebook.drawee.controller.ControllerListener;
import com.dorvevo.live.mob.model.MediaInfo;
import com.dorvevo.live.mob.model.MediaInfoCache;

import java.lang.ref.WeakReference;

/**
 * View that falls back to a second image when the cache holds an entry under the source key plus
 * "_error".
 */
public class FaultSupportDraweeView extends CommonDraweeView {

	public FaultSupportDraweeView(Context paramContext) {
		super(paramContext);
	}

	public FaultSupportDraweeView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public FaultSupportDraweeView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	@Override
	public void setImageSource(MediaInfoCache paramMediaInfoCache, String paramString, boolean paramBoolean, ControllerListener paramListener) {
		// The fallback is looked up before the primary load starts. Without an "_error" entry the
		// caller's listener is used unchanged.
		MediaInfo mediaInfo = paramMediaInfoCache.getPreferred(paramString + "_error");
		if (mediaInfo != null)
			paramListener = new ErrorFallbackListener(this, mediaInfo, paramListener);
		super.setImageSource(paramMediaInfoCache, paramString, paramBoolean, paramListener);
	}

	/**
	 * Wraps the caller's listener. Every callback is forwarded when a delegate exists, and the
	 * delegate may be null.
	 */
	private static class ErrorFallbackListener implements ControllerListener {
		private MediaInfo fallbackSource;
		private ControllerListener delegate;
		private WeakReference<CommonDraweeView> viewRef;

		public ErrorFallbackListener(CommonDraweeView paramBaseDraweeView, MediaInfo paramMediaInfo, ControllerListener paramListener) {
			// Weak reference so a pending request does not keep a discarded view alive.
			this.viewRef = new WeakReference<>(paramBaseDraweeView);
			this.fallbackSource = paramMediaInfo;
			this.delegate = paramListener;
		}

		@Override
		public void onSubmit(String paramString, Object paramObject) {
			if (this.delegate != null)
				this.delegate.onSubmit(paramString, paramObject);
		}

		@Override
		public void onFinalImageSet(String paramString, Object paramObject, Animatable paramAnimatable) {
			if (this.delegate != null)
				this.delegate.onFinalImageSet(paramString, paramObject, paramAnimatable);
		}

		@Override
		public void onIntermediateImageSet(String paramString, Object paramObject) {
			if (this.delegate != null)
				this.delegate.onIntermediateImageSet(paramString, paramObject);
		}

		@Override
		public void onIntermediateImageFailed(String paramString, Throwable paramThrowable) {
			if (this.delegate != null)
				this.delegate.onIntermediateImageFailed(paramString, paramThrowable);
		}

		@Override
		public void onFailure(String paramString, Throwable paramThrowable) {
			// load the fallback image into the view if it is still alive
			CommonDraweeView localBaseDraweeView = this.viewRef.get();
			// The fallback is loaded without resizing and without a listener, so a failing
			// fallback never starts another fallback.
			if ((localBaseDraweeView != null) && (this.fallbackSource.getUrl() != null))
				localBaseDraweeView.loadUriString(this.fallbackSource.getUrl(), false, null);
			if (this.delegate != null)
				this.delegate.onFailure(paramString, paramThrowable);
		}

		@Override
		public void onRelease(String paramString) {
			if (this.delegate != null)
				this.delegate.onRelease(paramString);
		}
	}
}
