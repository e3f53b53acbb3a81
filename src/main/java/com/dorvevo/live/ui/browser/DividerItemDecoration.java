/*
 * Draws a line after each attached child of a RecyclerView and gives every item the same offsets.
 * A vertical orientation draws horizontal lines below the children, and a horizontal one draws
 * vertical lines to their right. Offsets come only from setInsets, separately from the divider.
 */
package com.dorvevo.live.ui.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
  protected int left = 0;
  protected int top = 0;
  protected int right = 0;
  protected int bottom = 0;
  protected Context context;

  private Paint dividerPaint;
  private int orientation = RecyclerView.VERTICAL;
  private int dividerSize = 1;

  public DividerItemDecoration(Context context, int orientation) {
    init(context, orientation, 0);
  }

  /**
   * Accepts only the two RecyclerView orientation constants. The constructor passes color 0, which
   * is fully transparent.
   */
  public void init(Context context, int orientation, int dividerColor) {
    this.context = context;
    this.orientation = orientation;
    if (orientation != RecyclerView.VERTICAL && orientation
        != RecyclerView.HORIZONTAL) {
      throw new IllegalArgumentException("please input the right orientation");
    }
    // With dividerSize still 1, this gives one dp in pixels, truncated to an int; a density of 3.0
    // gives 3.
    dividerSize = (int) TypedValue.applyDimension(dividerSize, 1,
        context.getResources().getDisplayMetrics());
    dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    dividerPaint.setColor(dividerColor);
    dividerPaint.setStyle(Paint.Style.FILL);
  }

  public void setInsets(int left, int top, int right, int bottom){
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    if (orientation == RecyclerView.VERTICAL) {
      drawHorizontalDividers(c, parent);
    } else {
      drawVerticalDividers(c, parent);
    }
  }

  private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
    int left = parent.getPaddingLeft();
    int right = parent.getMeasuredWidth() - parent.getPaddingRight();
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // Each line begins just below the child's bottom margin: a child bottom of 200, a margin of
      // 8 and a size of 2 cover y 208 to 210. onDraw paints beneath the items, so the bottom inset
      // must be at least dividerSize for the line to show.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + dividerSize;
      c.drawRect(left, top, right, bottom, dividerPaint);
    }
  }

  private void drawVerticalDividers(Canvas c, RecyclerView parent) {
    int top = parent.getPaddingTop();
    int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // The same rule applies sideways: the right inset must be at least dividerSize for the line
      // to show between items.
      final int left = child.getRight() + params.rightMargin;
      final int right = left + dividerSize;
      c.drawRect(left, top, right, bottom, dividerPaint);
    }
  }

  /**
   * Ignores the view and its position, so the first and last items get the same four insets as the
   * rest.
   */
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.left = left;
    outRect.top = top;
    outRect.right = right;
    outRect.bottom = bottom;
  }
}
