/*
 * Lets the user reorder category cells by dragging them, once editing is enabled. On each
 * ACTION_DOWN, onInterceptTouchEvent records the touch point and installs a long-press handler.
 * That handler snapshots the pressed cell into a floating window, hides the cell and stops parents
 * from intercepting touches. onTouchEvent then moves the window and calls reorderItems, which
 * slides the cells in between and has the MyCategoryAdapter move the item once the hovered cell's
 * slide ends. ACTION_UP or ACTION_CANCEL removes the window and lets the adapter redraw the hidden
 * cell.
 */
package com.dorvevo.live.view.gameCategoryManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorvevo.live.R;
import com.dorvevo.live.mob.util.DeviceUtils;
import com.dorvevo.live.view.gameCategoryManager.adapter.MyCategoryAdapter;

public class DragGridView extends GridView {
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Floating ImageView while a drag is active, null otherwise; onTouchEvent only handles moves
     * and drops while it is set.
     */
    private View dragView = null;
    /**
     * Set when a reorder animation starts and cleared when the drop cell's animation ends, so a
     * second reorder cannot start on stale positions.
     */
    private boolean animating = false;
    /**
     * Adapter index of the dragged item; after each completed move it becomes dropPosition, so
     * later reorders measure distance from where the item now is.
     */
    private int dragPosition;
    private int dropPosition;
    /**
     * Touch point minus the cell's top-left corner, e.g. a press at x=230 on a cell whose left is
     * 200 gives 30, so the floating image keeps that point under the finger.
     */
    private int offsetX;
    private int offsetY;
    private int itemHeight;
    private int itemWidth;
    private String pendingAnimation;
    private int horizontalGap = 5;
    private int verticalGap = 0;
    /**
     * 1 makes the long-press handler decline, so no drag starts; any other value allows dragging.
     */
    private int editStatus = 1;
    public int downX;
    public int downY;
    private Vibrator vibrator;

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public void init(Context context){
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        horizontalGap = DeviceUtils.dpToPx(context, horizontalGap);
    }

    //onInterceptTouchEvent方法接管长按
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();

            // Reinstalled on every press so the handler captures this event and can place the
            // floating image at its raw screen coordinates.
            setOnItemClickListener(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    //onTouchEvent方法处理拖动
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (dragView != null && dragPosition != -1) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:

                    moveDragView((int) ev.getRawX(), (int) ev.getRawY());

                    // 动画执行期间不允许交换
                    if (!animating) {
                        reorderItems(x, y);
                    }

                    int newPosition = pointToPosition(x, y);
                    if (newPosition != AdapterView.INVALID_POSITION) {
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Ends the drag: removes the floating image, lets the adapter show the hidden
                    // cell again and allows parents to intercept touches once more.
                    removeDragView();
                    dropItem(x, y);
                    requestDisallowInterceptTouchEvent(false);
                    break;

                default:
                    break;

            }

        }
        return super.onTouchEvent(ev);
    }

    public void setEditStatue(int editStatus){
        this.editStatus = editStatus;
    }

    private void setOnItemClickListener(final MotionEvent e) {
        this.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                boolean isLongClick;
                if(editStatus == 1){
                    isLongClick = false;
                }else{
                    dragPosition = position;

                    ViewGroup dragView = (ViewGroup) getChildAt(dragPosition
                            - getFirstVisiblePosition());
                    itemHeight = dragView.getHeight();
                    itemWidth = dragView.getWidth();

                    if (dragPosition != AdapterView.INVALID_POSITION) {

                        offsetX = downX - dragView.getLeft();
                        offsetY = downY - dragView.getTop();

                        // Drops any stale cache before enabling it so the snapshot shows the cell
                        // as it is currently drawn.
                        dragView.destroyDrawingCache();
                        dragView.setDrawingCacheEnabled(true);
                        Bitmap dragBitmap = Bitmap.createBitmap(dragView
                                .getDrawingCache());

                        vibrator.vibrate(50L);
                        startDrag(dragBitmap, (int) e.getRawX(),
                                (int) e.getRawY());

                        // Tells the adapter to draw the cell at its last moved position blank
                        // until dropItem turns it back on.
                        restoreAdapter();

                        dragView.setVisibility(View.INVISIBLE);
                        animating = false;
                        requestDisallowInterceptTouchEvent(true);
                        isLongClick = true;
                    }else{
                        isLongClick = false;
                    }
                }

                return isLongClick;
            }
        });
    }

    /**
     * Replaces any existing overlay with a new window at the touch point minus the grab offset,
     * sized to the bitmap.
     */
    public void startDrag(Bitmap bitmap, int x, int y) {

        removeDragView();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = x - offsetX;
        layoutParams.y = y - offsetY;
        layoutParams.width = bitmap.getWidth();
        layoutParams.height = bitmap.getHeight();
        // FLAG_NOT_TOUCHABLE lets touches pass through the overlay, so the grid keeps receiving
        // the drag's move and up events.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;

        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bitmap);
        iv.setBackgroundResource(R.drawable.drag_game_category_bg);
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        windowManager.addView(iv, layoutParams);

        dragView = iv;
    }

    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    private void restoreAdapter() {
        ((MyCategoryAdapter) getAdapter()).setLastPositionVisible(false);
    }

    private void moveDragView(int x, int y) {
        if (dragView != null) {
            layoutParams.alpha = 0.9f;
            layoutParams.x = x - offsetX;
            layoutParams.y = y - offsetY;

            windowManager.updateViewLayout(dragView, layoutParams);
        }
    }

    /**
     * Clears the blank-cell flag and refreshes, so each cell is rebound with a freshly inflated
     * view that carries no leftover slide offset.
     */
    private void dropItem(int x, int y) {
        MyCategoryAdapter adapter = (MyCategoryAdapter) getAdapter();
        adapter.setLastPositionVisible(true);
        adapter.notifyDataSetChanged();
    }

    // 拖动到新位置时，以动画平移中间的格子，动画结束后交换数据
    public void reorderItems(int x, int y) {
        // Only runs when the finger is over a different, valid cell; the list itself changes only
        // when the hovered cell's slide ends.
        int newPosition = pointToPosition(x, y);

        if (newPosition != dragPosition && newPosition != INVALID_POSITION) {
            dropPosition = newPosition;
            int distance = dropPosition - dragPosition;

            if (distance != 0) {
                int colCount = 4;

                // 需要位移的格子数
                int offCount = Math.abs(distance);

                float itemStep = 1f;
                // A step is one cell size plus the gap in units of that size, e.g. a 15 px gap and
                // 150 px cells give xStep 1.1; verticalGap is 0, so yStep is 1.
                float xStep = (1.0f * horizontalGap / itemWidth) + itemStep;
                float yStep = (1.0f * verticalGap / itemHeight) + itemStep;

                for (int i = 0; i < offCount; i++) {
                    // xDelta 和 yDelta 控制移动方向
                    float xDelta = 0f;
                    float yDelta = 0f;
                    int position;

                    // Dragging forward from 2 to 5: cell 3 shares row 0 and moves left, cell 4
                    // starts row 1 and jumps to the end of row 0 (three steps right, one up), cell
                    // 5 moves left.
                    if (distance > 0) {
                        position = dragPosition + i + 1;
                        if (dragPosition / colCount == position / colCount) {
                            xDelta = -xStep;
                            yDelta = 0f;
                        } else if (position % colCount == 0) {
                            xDelta = (colCount - 1) * xStep;
                            yDelta = -yStep;
                        } else {
                            xDelta = -xStep;
                            yDelta = 0f;
                        }
                    } else {
                        // Dragging backward mirrors this: a cell in a row's last column, e.g. 3
                        // when dragging from 5, wraps to the start of the next row (three steps
                        // left, one down).
                        position = dragPosition - i - 1;
                        if (dragPosition / colCount == position / colCount) {
                            xDelta = xStep;
                            yDelta = 0f;
                        } else if ((position + 1) % colCount == 0) {
                            xDelta = -(colCount - 1) * xStep;
                            yDelta = yStep;
                        } else {
                            xDelta = xStep;
                            yDelta = 0f;
                        }

                    }

                    ViewGroup moveView = (ViewGroup) getChildAt(position);
                    Animation animation = createMoveAnimation(xDelta, yDelta);
                    moveView.startAnimation(animation);
                    // Only the hovered cell's animation is recorded, so the data move below
                    // happens once per reorder.
                    if (position == dropPosition) {
                        pendingAnimation = animation.toString();
                    }

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // 动画期间禁止交换
                            animating = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Moves the item in the adapter, makes the drop cell the new drag
                            // origin and re-enables reordering.
                            if (animation.toString().equalsIgnoreCase(
                                    pendingAnimation)) {
                                ((MyCategoryAdapter) getAdapter())
                                        .moveCategory(dragPosition,
                                                dropPosition);
                                dragPosition = dropPosition;
                                animating = false;
                            }
                        }

                    });
                }
            }

        }
    }

    /**
     * RELATIVE_TO_SELF makes 1.0 equal to the cell's own width or height; fill-after keeps the
     * cell at its shifted spot until the adapter rebinds it.
     */
    public Animation createMoveAnimation(float x, float y) {
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, x,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, y);
        translate.setFillAfter(true);
        translate.setDuration(300L);

        return translate;
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size that fits beside the mode bits of a MeasureSpec,
     * so with AT_MOST every row is measured at full height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //禁止滑动
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
