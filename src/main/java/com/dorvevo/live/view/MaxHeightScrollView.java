/*
 * A ScrollView whose measured height is capped at maxHeight, read from the MaxHeightScrollView
 * styleable. Below that cap it takes its child's laid-out height.
 */
package com.dorvevo.live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dorvevo.live.R;

/** 
 * 限制最大高度的ScrollView，self:若内容高度小于指定高度，ScrollView高度止存正常大小显示
 */
public class MaxHeightScrollView extends ScrollView
{
	private int maxHeight;
	/**
	 * Pixel default used when the layout sets no max-height attribute.
	 */
	private final int defaultMaxHeight = 200;
	
	public MaxHeightScrollView(Context context){
		super(context);
	}
	
	public MaxHeightScrollView(Context context,AttributeSet attrs){
		super(context,attrs);
		// Attributes are skipped in the layout editor.
		if(!isInEditMode())
		{
			readAttributes(context, attrs);
		}
	}
	
	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if(!isInEditMode())
		{
			readAttributes(context, attrs);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MaxHeightScrollView(Context context,AttributeSet attrs,int defStyleAttr,int defStyleRes){
		super(context,attrs,defStyleAttr,defStyleRes);
		if(!isInEditMode())
		{
			readAttributes(context, attrs);
		}
	}
	
	private void readAttributes(Context context, AttributeSet attributeSet)
	{
		if(attributeSet != null) {
	    	TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MaxHeightScrollView);
	    	// Index 0 is the first attribute declared in the MaxHeightScrollView styleable.
	    	this.maxHeight = typedArray.getDimensionPixelSize(0,defaultMaxHeight);
	    	typedArray.recycle();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if(height > maxHeight) height = maxHeight;
		// This uses the child's height from its last layout, which is 0 before the first layout.
		int viewHeight = getChildAt(0).getHeight();
		// With maxHeight 300: a child height of 120 gives 120, 500 gives 300, and 0 keeps the spec
		// size capped at 300.
		if(viewHeight != 0){
			if(viewHeight > maxHeight)
				height = maxHeight;
			else
				height = viewHeight;
		}
		setMeasuredDimension(width, height);
	}
}
