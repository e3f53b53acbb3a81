/*
 * One scrolling text item for the danmaku overlay. The text is laid out once into a single-line
 * StaticLayout, drawn at (x, y), and moved left by speed pixels on every draw call. DanmakuView
 * places the items, calls draw on each frame and drops an item once isOutOfScreen reports that it
 * has passed the left edge. Speed switches between two gears, so an item can be set to move at a
 * different rate from the one ahead of it.
 */
package com.dorvevo.live.view.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

public class DanmakuItem {
	// 速度档位
	private static int SPEED_LOW = 6;
	/**
	 * Speed gears are measured in pixels moved per draw call.
	 */
	private static int SPEED_HIGH = 8;
	
	private Context context;	
	private SpannableString text;
	private int textColor = Color.WHITE;
	private int textSizePx;
	
	// 文本总高度
	private int textHeight;
	// 文本宽度
	private int textWidth;
	// 当前画布宽度
	private int canvasWidth;
	// 当前画布高度
	private int canvasHeight;
	
	// 当前X坐标
	private int x;
	// 当前Y坐标
	private int y;
	// 动画速度
	private int speed;
	
	private StaticLayout layout;
		
	public DanmakuItem(Context context, SpannableString text, int x, int y, int textColor, int textSize, int speed){
		this.context = context;	
		this.text = text;
		this.x = x;
		this.y = y;
		setTextColor(textColor);
		setTextSize(textSize);
		this.speed = speed;
		buildLayout();
	}
	
	public DanmakuItem(Context context, CharSequence text, int x){
		// Passing 0 for color and size keeps white text at the 14 dp default. y stays 0 until
		// setPosition is called.
		this(context, new SpannableString(text), x, 0, 0, 0, SPEED_LOW);
	}
	
	private void buildLayout(){
		// create layout
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSizePx);
		textPaint.setShadowLayer(2, 1, 1, 0x80000000);
		// containing height
		textHeight = measureTextHeight(textPaint);
	    // Obtain the desired width of the text
		float desiredWidth = Layout.getDesiredWidth(text, 0, text.length(), textPaint);
		// The width is the measured width plus 1, so truncating the float cannot make the layout
		// narrower than the text and force it to wrap.
		layout = new StaticLayout(text, textPaint, (int)desiredWidth+1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		textWidth = layout.getWidth();
	}
	
	/**
	 * 绘制文字
	 * @param canvas 画布
	 */
	public void draw(Canvas canvas){
		// 记录画布尺寸变化，比如横竖屏切换
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		if(width != canvasWidth || height != canvasHeight){
			canvasWidth = width;
			canvasHeight = height;
		}
		
		canvas.save();
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.restore();
		// 移动
		x -= speed;
	}
	
	/**
	 * the text size in dp
	 * @param textSize text height in dp.
	 */
	public void setTextSize(int textSize){
		// Sizes of 0 or less fall back to 14 dp. For example, 14 dp at density 3 gives 42.5, which
		// becomes 42 px.
		if(textSize > 0){
			this.textSizePx = dpToPx(context, textSize);
			buildLayout();
		}else{
			this.textSizePx = dpToPx(context, 14);
		}
	}
	
	/**
	 * the text color
	 * @param color the color id in R 
	 */
	public void setTextColor(int color){
		// Values above 0 are treated as color resource ids and resolved. A value of 0 or less
		// keeps the current color, which is white by default.
		if(color > 0){
			this.textColor = context.getResources().getColor(color);
			buildLayout();
		}
	}
	
	public void setPosition(int x, int y){
		this.x = x;
		this.y = y;
	}
	
	public int getSpeed(){
		return speed;
	}
	
	public boolean isOutOfScreen(){
		// True only once the whole text has passed the left edge. With textWidth 100, that means x
		// is below -100, for example -106.
		return (x < 0 && Math.abs(x) > textWidth);
	}
	
	public int getTextHeight(){
		return textHeight;
	}
	
	public void adjustSpeedAgainst(DanmakuItem another){
		int anotherSpeed = another.getSpeed();
		if(anotherSpeed == speed){
			// A matching speed switches to the other gear: 6 becomes 8, and 8 or any other value
			// becomes 6.
			speed = (anotherSpeed == SPEED_LOW ? SPEED_HIGH : SPEED_LOW);
		}
	}
	
	private static int dpToPx(Context context, float dp){
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density
		// 1.75 gives 17.5 + 0.5 = 18.
		return (int) (dp*scale + 0.5f);
	}
	
	private static int measureTextHeight(TextPaint paint){
		Paint.FontMetrics fm = paint.getFontMetrics();
		// top is negative above the baseline, so descent minus top is the full glyph height. With
		// top -30.2 and descent 7.5, ceil(37.7) = 38, and the 2 px margin makes 40.
		return (int)Math.ceil(fm.descent - fm.top) + 2;
	}
}
