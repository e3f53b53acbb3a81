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

/**
 * Drawee view that gives the placeholder and failure image the app empty icon when the XML does
 * not set one, and builds every request through its own controller builder.
 */
public class CommonDraweeView extends SimpleDraweeView {

	private PipelineDraweeControllerBuilder controllerBuilder;

	public CommonDraweeView(Context paramContext, GenericDraweeHierarchy paramGenericDraweeHierarchy) {
		super(paramContext, paramGenericDraweeHierarchy);
		applyAttributes(null);
	}

	public CommonDraweeView(Context paramContext) {
		super(paramContext);
		applyAttributes(null);
	}

	public CommonDraweeView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		applyAttributes(paramAttributeSet);
	}

	public CommonDraweeView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		applyAttributes(paramAttributeSet);
	}

	/**
	 * Called from every constructor. Without an AttributeSet the hierarchy keeps its defaults and
	 * only the builder is created. The builder must exist before any setImageSource call.
	 */
	private void applyAttributes(AttributeSet paramAttributeSet) {
		if (paramAttributeSet != null) {
			TypedArray localTypedArray = getContext().obtainStyledAttributes(paramAttributeSet, com.dorvevo.live.R.styleable.GenericDraweeHierarchy);
			try {
				// fall back to the default icon when no placeholder / failure image is set in XML
				if (!localTypedArray.hasValue(2))
					setPlaceholderImage(R.drawable.app_empty_icon);
				if (!localTypedArray.hasValue(6))
					setFailureImage(R.drawable.app_empty_icon);
			} finally {
				// Recycled in finally so the TypedArray is returned even if one of the setters
				// throws.
				localTypedArray.recycle();
			}
		}
		// Runs on both paths, so code-created views get a builder too.
		this.controllerBuilder = Fresco.newDraweeControllerBuilder();
	}

	public void setPlaceholderImage(int paramInt) {
		getHierarchy().setPlaceholderImage(paramInt);
	}

	public void setPlaceholderImage(Drawable paramDrawable) {
		getHierarchy().setPlaceholderImage(paramDrawable);
	}

	public void setPlaceholderImage(int paramInt, ScalingUtils.ScaleType paramScaleType) {
		getHierarchy().setPlaceholderImage(paramInt, paramScaleType);
	}

	public void setPlaceholderImage(Drawable paramDrawable, ScalingUtils.ScaleType paramScaleType) {
		getHierarchy().setPlaceholderImage(paramDrawable, paramScaleType);
	}

	public void setFailureImage(int paramInt) {
		getHierarchy().setFailureImage(paramInt);
	}

	public void setFailureImage(Drawable paramDrawable) {
		getHierarchy().setFailureImage(paramDrawable);
	}

	public void setFailureImage(int paramInt, ScalingUtils.ScaleType paramScaleType) {
		getHierarchy().setFailureImage(paramInt, paramScaleType);
	}

	public void setFailureImage(Drawable paramDrawable, ScalingUtils.ScaleType paramScaleType) {
		getHierarchy().setFailureImage(paramDrawable, paramScaleType);
	}

	public void setImageSource(MediaInfoCache paramMediaInfoCache, String paramString) {
		setImageSource(paramMediaInfoCache, paramString, false, null);
	}

	public void setImageSource(MediaInfoCache paramMediaInfoCache, String paramString, boolean paramBoolean) {
		setImageSource(paramMediaInfoCache, paramString, paramBoolean, null);
	}

	public void setImageSource(MediaInfoCache paramMediaInfoCache, String paramString, boolean paramBoolean, ControllerListener paramListener) {
		// getPreferred may yield null, which the MediaInfo overload turns into an empty URI. The
		// cache argument itself must not be null.
		setImageSource(paramMediaInfoCache.getPreferred(paramString), paramBoolean, paramListener);
	}

	public void setImageSource(MediaInfo paramMediaInfo, boolean paramBoolean, ControllerListener paramListener) {
		loadUriString(paramMediaInfo == null ? null : paramMediaInfo.getUrl(), paramBoolean, paramListener);
	}

	private void loadUri(Uri paramUri, boolean paramBoolean, ControllerListener paramListener) {
		AbstractDraweeController controller;
		if (paramBoolean) {
			// The width is the fixed dimension and the height follows the aspect ratio. A ratio of
			// 0 means none is set, so the resize box is square. Example: 200px at ratio 2.0 gives
			// 200x100.
			int i = getResources().getDimensionPixelOffset(R.dimen.commom_drawee_view_compress_size);
			int j;
			if (getAspectRatio() == 0.0F)
				j = i;
			else
				j = (int) (i / getAspectRatio());
			ImageRequest localObject = ImageRequestBuilder.newBuilderWithSource(paramUri).setResizeOptions(new ResizeOptions(i, j)).setImageDecodeOptions(buildDecodeOptions()).build();
			// Passing the current controller lets the builder reuse it instead of creating a new
			// one for every load.
			controller = this.controllerBuilder.setImageRequest(localObject).setOldController(getController()).setControllerListener(paramListener).build();
		} else {
			ImageRequest localObject = ImageRequestBuilder.newBuilderWithSource(paramUri).setImageDecodeOptions(buildDecodeOptions()).build();
			controller = this.controllerBuilder.setImageRequest(localObject).setOldController(getController()).setControllerListener(paramListener).build();
		}
		setController(controller);
	}

	protected void loadUriString(String paramString, boolean paramBoolean, ControllerListener paramListener) {
		// null is passed on as an empty string so Uri.parse always receives a non-null argument.
		loadUri(Uri.parse(paramString == null ? "" : paramString), paramBoolean, paramListener);
	}

	/**
	 * A new options object is built for each request; both load paths use the same setting.
	 */
	private ImageDecodeOptions buildDecodeOptions() {
		ImageDecodeOptionsBuilder localBuilder = new ImageDecodeOptionsBuilder();
		localBuilder.setDecodePreviewFrame(true);
		return new ImageDecodeOptions(localBuilder);
	}
}
