/*
 * Draws scrolling danmaku text in a fixed number of horizontal lines over other content. Callers
 * queue DanmakuItems with addPending or prependPending. While the view is shown, onDraw moves and
 * draws every placed item and drops those that have left the screen. Every interval milliseconds
 * it also moves queued items into lines, up to a total of lineCount times maxPerLine on screen.
 * Each shown frame ends with invalidate, so frames keep coming until hide, which also empties the
 * queue and the lines. Line Y positions come from text height plus spacing, or from the view
 * height, and are recomputed when the size changes.
 */
package com.dorvevo.live.view.danmaku;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvevo.live.R;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 弹幕View
 */
public class DanmakuView extends View {
	public static final String TAG = DanmakuView.class.getSimpleName();

	/**
	 * Maps each line index from 0 to lineCount-1 to the items currently moving in that line, in
	 * the order they were added.
	 */
	private HashMap<Integer, ArrayList<DanmakuItem>> lineMap;
	private final Deque<DanmakuItem> pending = new LinkedList<DanmakuItem>();
	private final Context context;

	// 每行多少个
	private int maxPerLine;
	// 行数
	private int lineCount;
	// 屏幕占比
	private float yRatio;
	// 各行Y坐标
	private int[] lineY;
	// 行间距
	private int lineSpacing;

	// 显示模式：1 显示，3 隐藏
	private volatile int mode = 3;
	// 上一次添加弹幕的时间
	private long lastFpsTime = 0;
	/**
	 * Minimum milliseconds between batches taken from the queue; the default is 100.
	 */
	private int interval;

	private Paint paint;
	private boolean debug = false;
	/**
	 * Timestamps of recent frames, used for the debug FPS readout. It is only created when debug
	 * is true.
	 */
	private LinkedList<Long> frameTimes;
	private LinkedList<Float> debugLines;

	public DanmakuView(Context context) {
		this(context, null);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 读取参数
		this.context = context;
		TypedArray array = this.context.obtainStyledAttributes(attrs,
				R.styleable.DanmakuView, 0, 0);
		// Attributes are read by index in R.styleable.DanmakuView. Defaults: 5 lines, 100 ms
		// between batches, 10 per line, ratio 0.4 and 12 px spacing.
		lineCount = array.getInteger(0, 5);
		interval = array.getInteger(1, 100);
		maxPerLine = array.getInteger(2, 10);
		yRatio = array.getFloat(3, 0.4f);
		lineSpacing = array.getDimensionPixelSize(4, 12);
		array.recycle();

		// 参数校验
		if (yRatio < 0 || yRatio > 1) {
			// Only yRatio is checked here. It feeds the height-based spacing, which is used when
			// lineSpacing is 0 or less.
			throw new IllegalArgumentException(
					"startYOffset and endYOffset must between 0 and 1)");
		}

		setBackgroundColor(Color.TRANSPARENT);
		setDrawingCacheBackgroundColor(Color.TRANSPARENT);

		initPaint();
	}

	private void initPaint() {
		if (debug) {
			paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.YELLOW);
			paint.setTextSize(20);
			frameTimes = new LinkedList<Long>();
			debugLines = new LinkedList<Float>();
		}

		// At construction getHeight() is still 0, so height-based spacing gets its real values
		// only when onSizeChanged recomputes it.
		initLines();
		computeLayout();
	}

	// 初始化map
	private void initLines() {
		// Each line index gets its own list up front, so onDraw can read every line without a null
		// check.
		lineMap = new HashMap<Integer, ArrayList<DanmakuItem>>(lineCount);
		for (int i = 0; i < lineCount; i++) {
			ArrayList<DanmakuItem> items = new ArrayList<DanmakuItem>(
					maxPerLine);
			lineMap.put(i, items);
		}
	}

	// 计算文字Y坐标
	private void computeLayout() {
		if (lineY == null)
			lineY = new int[lineCount];

		// 计算各行弹幕Y坐标
		float startY = dpToPx(20);
		// 未设置行间距时按视图高度比例均分
		float spacing;
		// With a positive spacing, each line step is the height of a sample item at the default 14
		// dp size plus lineSpacing pixels.
		if (lineSpacing > 0) {
			DanmakuItem test = new DanmakuItem(context, "test", 0);
			spacing = test.getTextHeight() + lineSpacing;
		} else {
			// For example, a height of 1000 with ratio 0.4 and 5 lines gives 80 px per line.
			spacing = getHeight() * yRatio / lineCount;
		}
		for (int i = 0; i < lineCount; i++) {
			// For example, startY 40 (20 dp at density 2) with spacing 52 gives lines at 40, 92,
			// 144, 196 and 248.
			lineY[i] = (int) (startY + spacing * i);
		}

		if (debug) {
			debugLines.clear();
			debugLines.add(startY);
			for (int i = 0; i < lineCount; i++) {
				debugLines.add(startY + spacing * (i + 1));
			}
		}
	}

	// dp转px
	private int dpToPx(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mode == 1) {
			try {
				canvas.drawColor(Color.TRANSPARENT);

				int lastSize = 0;
				// Lines are read by index, which matches the integer keys set in initLines.
				for (int i = 0; i < lineMap.size(); i++) {
					ArrayList<DanmakuItem> items = lineMap.get(i);
					Iterator<DanmakuItem> iterator = items.iterator();
					while (iterator.hasNext()) {
						DanmakuItem item = iterator.next();
						// 出界删除
						if (item.isOutOfScreen()) {
							iterator.remove();
							continue;
						}

						// 绘制
						item.draw(canvas);
						// lastSize counts only the items still on screen after removal, and it
						// limits how many new items can enter.
						lastSize++;
					}
				}

				// 定时添加至canvas
				if (System.currentTimeMillis() - lastFpsTime > interval) {
					lastFpsTime = System.currentTimeMillis();
					// 要添加的数量
					int available = (lineCount * maxPerLine) - lastSize;
					for (int i = 0; i < available; i++) {
						DanmakuItem item;
						synchronized (pending) {
							item = pending.pollFirst();
						}
						// 队列为空
						if (item == null) {
							break;
						}

						// 添加到哪一行
						int line = findLine(item);
						if (line >= 0) {
							ArrayList<DanmakuItem> items = lineMap.get(line);
							// 与上一个弹幕速度相同，调整至不同速度
							if (items.size() > 0) {
								DanmakuItem last = items.get(items.size() - 1);
								if (last.getSpeed() == item.getSpeed()) {
									// The new item takes the other speed gear, so it does not move
									// in lockstep with the item ahead of it in the line. It then
									// starts 2 px inside the right edge at the line's Y.
									item.adjustSpeedAgainst(last);
								}
							}

							// 设置右侧初始坐标
							item.setPosition(canvas.getWidth() - 2,
									lineY[line]);

							// 执行绘制
							item.draw(canvas);
							// 记录位置
							items.add(item);
						} else {
							// 重新加到前面
							prependPending(item);
						}
					}
				}

				// debug
				if (debug) {
					canvas.drawText("FPS:" + (int) getFps(), 5, 20, paint);
					for (float y : debugLines) {
						canvas.drawLine(0, y, getWidth(), y, paint);
					}
				}
			} catch (Exception e) {
				// An exception is printed and the frame ends, but invalidate still schedules the
				// next frame.
				e.printStackTrace();
			}
			// 下一帧
			invalidate();
		} else {
			// CLEAR mode wipes the canvas, so nothing from earlier frames stays visible while
			// hidden.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
	}

	// 添加至哪一行
	private int findLine(DanmakuItem item) {
		// 是否有空余的线
		for (int i = 0; i < lineMap.size(); i++) {
			ArrayList<DanmakuItem> items = lineMap.get(i);
			// An empty line is preferred first, so items spread across all lines before any line
			// holds two.
			if (items == null || items.size() == 0) {
				return i;
			}
		}

		// 搜索现有行
		int minSize = 0;
		int line = 0;
		for (int i = 0; i < lineMap.size(); i++) {
			ArrayList<DanmakuItem> items = lineMap.get(i);
			if (items != null) {
				// 每行数量未超过设定值
				if (items.size() <= maxPerLine) {
					if (i == 0) {
						minSize = items.size();
						line = i;
					} else if (minSize > items.size()) {
						minSize = items.size();
						line = i;
					}
				}
			}
		}

		// 有可用项
		return line;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Height-based spacing depends on getHeight, so positions are recomputed whenever the size
		// changes.
		computeLayout();
	}

	public int getLineTextVerticalSpacing() {
		return lineSpacing;
	}

	/**
	 * 设置行间距
	 * 
	 * @param lineSpacing
	 *            行与行之间的间距
	 */
	public void setLineTextVerticalSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
		// New spacing takes effect for items placed after this call; items already moving keep
		// their Y.
		computeLayout();
	}

	public boolean isShowing() {
		return 1 == mode;
	}

	public void show() {
		// Setting mode 1 and invalidating starts the self-repeating draw loop.
		mode = 1;
		invalidate();
	}

	public void hide() {
		mode = 3;
		// Hiding drops every queued and placed item, so a later show starts from an empty screen.
		clearAll();
		invalidate();
	}

	private void clearAll() {
		clearPending();
		clearLines();
	}

	private void clearPending() {
		if (pending != null) {
			synchronized (pending) {
				pending.clear();
			}
		}
	}

	private void clearLines() {
		if (lineMap != null) {
			// The line lists are cleared while holding the map's own lock.
			synchronized (lineMap) {
				for (int i = 0; i < lineMap.size(); i++) {
					ArrayList<DanmakuItem> items = lineMap.get(i);
					if (items != null) {
						items.clear();
					}
				}
			}
		}
	}

	public void addPending(DanmakuItem item) {
		synchronized (pending) {
			// Adds to the tail, so the item waits behind everything already queued.
			pending.add(item);
		}
	}

	public void prependPending(DanmakuItem item) {
		synchronized (pending) {
			// Adds to the head, so this item is taken first in the next batch.
			pending.offerFirst(item);
		}
	}

	// 当前FPS
	private double getFps() {
		long time = System.nanoTime();
		frameTimes.addLast(time);
		// Seconds between the oldest and newest stored frame, over a window of about 100 frames.
		// For example, 100 frames across 2.0 s gives 50 FPS.
		double seconds = (time - frameTimes.getFirst()) / 1000000000.0;
		if (frameTimes.size() > 100) {
			frameTimes.removeFirst();
		}
		return (seconds > 0) ? (frameTimes.size() / seconds) : 0;
	}
}
