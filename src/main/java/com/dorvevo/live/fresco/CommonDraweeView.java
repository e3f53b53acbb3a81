/*
 * Extends Fresco's SimpleDraweeView so that images loaded through setImageSource share one
 * reusable controller builder and one decode-options recipe. A MediaInfoCache is narrowed to a
 * single MediaInfo, then to its URL string, then to a Uri. That Uri becomes an ImageRequest
 * wrapped in a controller set on the view. When resizing is requested, the request carries a
 * target size derived from a dimension resource and the view's aspect ratio. Views inflated from
 * XML get a default placeholder and failure image unless the layout sets its own.
 */
package com.dorvevo.live.fresco;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorvevo.live.R;
import com.dorvevo.live.mob.model.MediaInfo;
import com.dorvevo.live.mob.model.MediaInfoCache;

public class CommonDraweeView extends SimpleDraweeView {

	/**
	 * Created once per view in applyAttributes and reused for every load; each build passes the
	 * current controller as the old one so Fresco can reuse it.
	 */
	private PipelineDraweeControllerBuilder controllerBuilder;

	public CommonDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
		// Views built in code pass no attributes, so they keep whatever placeholder and failure
		// images the hierarchy already has; only the builder is created.
		applyAttributes(null);
	}

	public CommonDraweeView(Context context) {
		super(context);
		applyAttributes(null);
	}

	public CommonDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public CommonDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(attrs);
	}

	/**
	 * Must run in every constructor, because loadUri relies on controllerBuilder being non-null.
	 */
	private void applyAttributes(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.dorvevo.live.R.styleable.GenericDraweeHierarchy);
			try {
				// fall back to the default icon when no placeholder / failure image is set in XML
				if (!typedArray.hasValue(2))
					setPlaceholderImage(R.drawable.app_empty_icon);
				if (!typedArray.hasValue(6))
					setFailureImage(R.drawable.app_empty_icon);
			} finally {
				// Recycled in finally so the TypedArray is returned even if setting an image
				// throws.
				typedArray.recycle();
			}
		}
		this.controllerBuilder = Fresco.newDraweeControllerBuilder();
	}

	public void setPlaceholderImage(int resourceId) {
		getHierarchy().setPlaceholderImage(resourceId);
	}

	public void setPlaceholderImage(Drawable drawable) {
		getHierarchy().setPlaceholderImage(drawable);
	}

	public void setPlaceholderImage(int resourceId, ScalingUtils.ScaleType scaleType) {
		getHierarchy().setPlaceholderImage(resourceId, scaleType);
	}

	public void setPlaceholderImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
		getHierarchy().setPlaceholderImage(drawable, scaleType);
	}

	public void setFailureImage(int resourceId) {
		getHierarchy().setFailureImage(resourceId);
	}

	public void setFailureImage(Drawable drawable) {
		getHierarchy().setFailureImage(drawable);
	}

	public void setFailureImage(int resourceId, ScalingUtils.ScaleType scaleType) {
		getHierarchy().setFailureImage(resourceId, scaleType);
	}

	public void setFailureImage(Drawable drawable, ScalingUtils.ScaleType scaleType) {
		getHierarchy().setFailureImage(drawable, scaleType);
	}

	/**
	 * These overloads default to no resizing and no listener and all funnel into the four-argument
	 * version, which FaultSupportDraweeView overrides to wrap the listener.
	 */
	public void setImageSource(MediaInfoCache cache, String mediaType) {
		setImageSource(cache, mediaType, false, null);
	}

	public void setImageSource(MediaInfoCache cache, String mediaType, boolean resize) {
		setImageSource(cache, mediaType, resize, null);
	}

	public void setImageSource(MediaInfoCache cache, String mediaType, boolean resize, ControllerListener listener) {
		setImageSource(cache.getPreferred(mediaType), resize, listener);
	}

	/**
	 * A null MediaInfo is passed on as a null URL rather than rejected, so the view still gets a
	 * new controller.
	 */
	public void setImageSource(MediaInfo mediaInfo, boolean resize, ControllerListener listener) {
		loadUriString(mediaInfo == null ? null : mediaInfo.getUrl(), resize, listener);
	}

	private void loadUri(Uri uri, boolean resize, ControllerListener listener) {
		AbstractDraweeController controller;
		if (resize) {
			// Worked example: with a 300 px dimension and aspect ratio 1.5 the target is 300 x
			// 200; with aspect ratio 0 (never set) the target is square, 300 x 300.
			int width = getResources().getDimensionPixelOffset(R.dimen.commom_drawee_view_compress_size);
			int height;
			if (getAspectRatio() == 0.0F)
				height = width;
			else
				height = (int) (width / getAspectRatio());
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height)).setImageDecodeOptions(buildDecodeOptions()).build();
			// Both branches attach the listener and old controller the same way and differ only in
			// whether ResizeOptions is set.
			controller = this.controllerBuilder.setImageRequest(request).setOldController(getController()).setControllerListener(listener).build();
		} else {
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(buildDecodeOptions()).build();
			controller = this.controllerBuilder.setImageRequest(request).setOldController(getController()).setControllerListener(listener).build();
		}
		setController(controller);
	}

	/**
	 * Protected so FaultSupportDraweeView's failure listener can load a fallback URL directly;
	 * null is turned into an empty string so Uri.parse never receives null.
	 */
	protected void loadUriString(String uriString, boolean resize, ControllerListener listener) {
		loadUri(Uri.parse(uriString == null ? "" : uriString), resize, listener);
	}

	private ImageDecodeOptions buildDecodeOptions() {
		// A fresh options object is built for each request, with preview-frame decoding enabled.
		ImageDecodeOptionsBuilder builder = new ImageDecodeOptionsBuilder();
		builder.setDecodePreviewFrame(true);
		return new ImageDecodeOptions(builder);
	}
}
