package com.dorvevo.live.ui.view.tabpageindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvevo.live.R;

/**
 * 标签式导航栏
 */
public class TabPageStrip extends LinearLayout
{

	/**
	 * Order matters: the constructor reads these by index (0 divider, 1 showDividers, 2
	 * dividerPadding, 3 tabPageBackground).
	 */
	private static final int[] dividerAttrs = new int[] { 
		android.R.attr.divider, 
		android.R.attr.showDividers,
		android.R.attr.dividerPadding,
		R.attr.tabPageBackground 
	};
	private int currentPage;

	private int showDividers;
	private Drawable divider;
	private int dividerHeight;
	private int dividerWidth;
	private int dividerPadding;
	private float pageOffset;
	private Drawable tabIndicator;
	private Drawable backgroundDrawable;
	private int underlineWidth;

	public TabPageStrip(Context context, int defStyle)
	{
		super(context);
		// No AttributeSet is passed, so values come only from the defStyle style resource.
		TypedArray a = context.obtainStyledAttributes(null, dividerAttrs, 0, defStyle);
		// setDividerDrawable sets willNotDraw to true when there is no divider; the later
		// setWillNotDraw(false) must stay after this call or the tab indicator would never be
		// drawn.
		setDividerDrawable(a.getDrawable(0));
		dividerPadding = a.getDimensionPixelSize(2, 0);
		// Only the middle-divider bit (2) is acted on, in isDividerAt.
		showDividers = a.getInteger(1, 0);
		backgroundDrawable = a.getDrawable(3);
		if(backgroundDrawable != null)
		{
			setBackgroundDrawable(backgroundDrawable);
		}
		a.recycle();

		// For each item, we draw depending on whether or not a divider should
		// show before it.
		setWillNotDraw(false); // Draw manually

		// We get the tabPageIndicator from styles
		TypedArray array = context.obtainStyledAttributes(null, R.styleable.ViewPagerIndicator, 0, defStyle);
		// Must resolve to a drawable: onDraw uses it without a null check whenever there are
		// children.
		tabIndicator = array.getDrawable(R.styleable.ViewPagerIndicator_tabPageIndicator);
		array.recycle();
	}

	public void onPageScrollStateChanged(int state)
	{
	}

	/**
	 * A width above 0 draws the indicator that wide, centred under the tab; 0 spans the whole tab.
	 */
	public void setUnderlineWidth(int underlineWidth)
	{
		this.underlineWidth = underlineWidth;
		invalidate();
	}

	/**
	 * position must be a valid child index, since onDraw fetches that child directly;
	 * positionOffset is expected in [0, 1).
	 */
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels)
	{
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
	}

	/**
	 * Measures a child by taking into account its margins.This method differs from {@link
	 * #measureChild(View, int, int)} in that it should be called when children have variable
	 * margins, to ensure that the total height / width of this LinearLayout is
	 * large enough to hold the children. In addition, child margins are taken
	 * into account to ensure that dividers are not clipped.
	 * 
	 * @param child
	 *            View to measure
	 * @param widthMeasureSpec
	 *            Width spec to use to measure child
	 * @param totalWidth
	 *            Total amount of horizontal space consumed so far
	 * @param heightMeasureSpec
	 *            Height spec to use to measure child
	 * @param totalHeight
	 *            Total amount of vertical space consumed so far
	 */
	@Override
	protected void measureChildWithMargins(View child, int widthMeasureSpec,int totalWidth, 
		int heightMeasureSpec, int totalHeight)
	{
		final int currentChildIndex = indexOfChild(child);
		final int orientation = getOrientation();
		LayoutParams params = (LayoutParams) child.getLayoutParams();
		// The divider space is reserved by writing into the child's own margins, so drawing can
		// later step back by the same margin to find the divider.
		if (isDividerAt(currentChildIndex))
		{
			if (orientation == VERTICAL)
			{
				params.topMargin = dividerHeight;
			} 
			else 
			{
				params.leftMargin = dividerWidth;
			}
		}

		final int lastChildIndex = getChildCount() - 1;
		if (currentChildIndex == lastChildIndex && isDividerAt(lastChildIndex + 1))
		{
			if (orientation == VERTICAL)
				params.bottomMargin = dividerHeight;
			else
				params.rightMargin = dividerWidth;
		}
		super.measureChildWithMargins(child, widthMeasureSpec,totalWidth, heightMeasureSpec, totalHeight);
	}

	/**
	 * Draws the selection indicator under the current tab, then the dividers
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		final int height = getHeight();
		final int lastPos = height - 1;
		if (getChildCount() > 0)
		{
			// currentPage must index an existing child.
			View currentTab = getChildAt(currentPage);

			int l = currentTab.getLeft();
			int r = currentTab.getRight();
			if (pageOffset > 0.0f && currentPage < getChildCount() - 1)
			{
				// Draw the selection partway between the tabs
				View nextTab = getChildAt(currentPage + 1);
				int nextl = nextTab.getLeft();
				int nextr = nextTab.getRight();
				// Linear blend toward the next tab, e.g. pageOffset 0.25, l 0, nextl 100 gives l
				// 25.
				l = (int) (pageOffset * nextl + (1.0f - pageOffset) * l);
				r = (int) (pageOffset * nextr + (1.0f - pageOffset) * r);
			}
			if (underlineWidth > 0)
			{
				l = (l + r - underlineWidth) / 2;
				r = l + underlineWidth;
			}
			// Anchored to height - 1 and extending upward by the intrinsic height, e.g. height 48
			// and height 4 give bounds 43 to 47.
			tabIndicator.setBounds(l, lastPos - tabIndicator.getIntrinsicHeight(), r,lastPos);
			tabIndicator.draw(canvas);
		}

		if (divider != null)
		{
			if (getOrientation() == VERTICAL)
				drawRowDividers(canvas);
			else
				drawColumnDividers(canvas);
		}

		// Children are drawn after onDraw, so they paint over the indicator and dividers.
		super.onDraw(canvas);
	}

	/**
	 * Sets the drawable to use as a divider between items.
	 * 
	 * @param drawable
	 *            A Drawable to use as a divider.
	 */
	@Override
	public void setDividerDrawable(Drawable drawable)
	{
		// Same drawable: skip, avoiding a needless relayout.
		if (drawable == divider)
		{
			return;
		}
		divider = drawable;
		if (drawable != null)
		{

			dividerWidth = drawable.getIntrinsicWidth();
			dividerHeight = drawable.getIntrinsicHeight();
		} 
		else
		{
			dividerWidth = 0;
			dividerHeight = 0;
		}
		// Only keeps drawing enabled while a divider exists; the constructor re-enables it
		// afterwards for the indicator.
		setWillNotDraw(drawable == null);
		requestLayout();
	}

	/**
	 * Draws the horizontal dividers between items.
	 * 
	 * @param canvas
	 *            The canvas to draw on.
	 */
	private void drawRowDividers(Canvas canvas)
	{
		final int length = getChildCount();
		for (int i = 0; i < length; i++)
		{
			final View child = getChildAt(i);

			if (child != null && child.getVisibility() != View.GONE)
			{
				if (isDividerAt(i))
				{
					final LayoutParams params = (LayoutParams) child.getLayoutParams();
					// Step back over the top margin that measureChildWithMargins set to the
					// divider height.
					final int top = child.getTop() - params.topMargin;
					drawHorizontalDivider(canvas, top);
				}
			}
		}

		if (isDividerAt(length))
		{

			final View child = getChildAt(length - 1);
			int bottom = 0;
			if (child == null)
				bottom = getHeight() - getPaddingBottom() - dividerHeight;
			else
				bottom = child.getBottom();
			drawHorizontalDivider(canvas, bottom);
		}
	}

	/**
	 * Draw a single horizontal divider. The top coordinate is given; left and
	 * right coordinates are determined from padding and
	 * {@link #dividerPadding}.
	 * 
	 * @param canvas
	 *            The canvas to draw on.
	 * @param top
	 *            Top coordinate of the divider.
	 */
	private void drawHorizontalDivider(Canvas canvas, int top)
	{
		divider.setBounds(getPaddingLeft() + dividerPadding, top, 
				getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
		divider.draw(canvas);
	}

	/**
	 * Draws the vertical dividers between items.
	 * 
	 * @param canvas
	 *            The canvas to draw on.
	 */
	private void drawColumnDividers(Canvas canvas)
	{
		final int length = getChildCount();
		for (int i = 0; i < length; i++)
		{

			final View child = getChildAt(i);
			// Skip children that are gone
			if (child != null && child.getVisibility() != View.GONE)
			{
				if (isDividerAt(i))
				{
					final LayoutParams params = (LayoutParams) child.getLayoutParams();
					// Step back over the left margin that measureChildWithMargins set to the
					// divider width.
					final int left = child.getLeft() - params.leftMargin;
					drawVerticalDivider(canvas, left);
				}
			}
		}

		if (isDividerAt(length))
		{
			// The last divider goes at the right edge of the last child
			final View child = getChildAt(length - 1);
			int right;
			if (child == null)
			{
				right = getWidth() - getPaddingRight() - dividerWidth;
			} else 
			{
				right = child.getRight();
			}
			drawVerticalDivider(canvas, right);
		}
	}

	/**
	 * Draw a single vertical divider. The left coordinate is given; top and
	 * bottom coordinates are determined from padding and
	 * {@link #dividerPadding}.
	 * 
	 * @param canvas
	 *            The canvas to draw on.
	 * @param left
	 *            Left coordinate of the divider.
	 */
	private void drawVerticalDivider(Canvas canvas, int left)
	{
		divider.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth,
				getHeight() - getPaddingBottom() - dividerPadding);
		divider.draw(canvas);
	}

	/**
	 * Determines whether a divider should show at the given index. This checks only
	 * if the implementation wants a divider shown there.
	 * 
	 * @param index
	 *            The child index being tested for the presence of a divider.
	 * @return <code>true</code> if a divider should be shown at this index.
	 */
	private boolean isDividerAt(int index)
	{
		// Index 0 and the child count always return false, so no divider is drawn before the first
		// or after the last child.
		if (index == 0 || index == getChildCount() || ((showDividers & 2) == 0))
			return false;
		else
		{
			// A divider is shown only if some earlier child is not gone
			for (int i = index - 1; i >= 0; i--)
			{
				// A divider before this index needs some earlier child that is not GONE.
				if (getChildAt(i).getVisibility() != View.GONE)
					return true;
			}
		}
		return false;
	}
}
