/*
 * Lets the user view and rearrange game categories in two grids. The drag grid holds what the
 * handler's getCategories returns, and the other grid holds what getGames returns. In normal mode
 * a tap opens the category. The toolbar action switches to an edit mode, where a tap moves the
 * item to the other grid: the target adapter receives the item with a slot hidden, and after 100
 * ms the source slot is hidden and a bitmap snapshot flies across a full-window overlay. When the
 * animation ends the target slot is revealed and the source item is dropped. Leaving edit mode, by
 * the action or by Back, publishes the drag adapter's list to the handler.
 */
package com.dorvevo.live.frame;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.model.FeatureItem;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.notification.GameCategoryHandler;
import com.dorvevo.live.view.gameCategoryManager.DragGridView;
import com.dorvevo.live.view.gameCategoryManager.OtherGridView;
import com.dorvevo.live.view.gameCategoryManager.adapter.AllCategoryAdapter;
import com.dorvevo.live.view.gameCategoryManager.adapter.MyCategoryAdapter;

import java.util.List;

public class AllGameCategoryFrame extends ToolbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the user's own categories; its adapter's list is what gets published when editing
     * ends.
     */
    private DragGridView dragGridView;
    private OtherGridView otherGridView;

    /**
     * Both lists are replaced when the flush message arrives, and the adapters are handed the new
     * lists.
     */
    private List<FeatureItem> dragCategories;
    private List<FeatureItem> otherCategories;

    private MyCategoryAdapter dragAdapter;
    private AllCategoryAdapter otherAdapter;
    private TextView dragHintView;
    private TextView otherHintView;

    private Toolbar toolbar;
    private GameCategoryHandler categoryManager;

    // 1: normal mode, 0: edit mode
    private int editMode = 1;
    /**
     * Blocks item clicks during a move. It turns true when the move is scheduled, before the
     * 100 ms post delay.
     */
    private boolean isAnimating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_channel_frame);

        categoryManager = application.getGameCategoryHandler();
        // Categories are loaded before the lists are read below, so both adapters start with the
        // handler's current data.
        categoryManager.loadCategories();

        toolbar = getToolbar();

        dragGridView = (DragGridView) findViewById(R.id.common_used_gridView);
        otherGridView = (OtherGridView) findViewById(R.id.other_gridView);
        dragHintView = (TextView) findViewById(R.id.drag_grid_view_text);
        otherHintView = (TextView) findViewById(R.id.other_grid_view_text);


        dragCategories = categoryManager.getCategories();
        dragAdapter = new MyCategoryAdapter(this, dragCategories);
        dragGridView.setAdapter(dragAdapter);
        dragGridView.setOnItemClickListener(this);


        otherCategories = categoryManager.getGames();
        otherAdapter = new AllCategoryAdapter(this, otherCategories);
        otherGridView.setAdapter(otherAdapter);
        otherGridView.setOnItemClickListener(this);
    }


    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what) {
            case R.id.MSG_APP_ACTION_FLUSH_GAME_CATEGORY_LIST:
                // Reloads both lists from the handler and gives them to the adapters, so a change
                // published elsewhere appears in both grids.
                dragCategories = categoryManager.getCategories();
                otherCategories = categoryManager.getGames();
                dragAdapter.setCategories(dragCategories);
                dragAdapter.notifyDataSetChanged();
                otherAdapter.setCategories(otherCategories);
                otherAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_channel_manage_frame, menu);
        MenuItem item = menu.findItem(R.id.action_choice);
        // The layout is inflated with no parent and used as the action view. onPrepareOptionsMenu
        // casts it to TextView, and onClick matches it by the id channel_menu_edit_text, so its
        // root must be a TextView carrying that id.
        View view = LayoutInflater.from(this).inflate(R.layout.actionbar_game_manage_menu_edit, null);
        view.setOnClickListener(this);
        item.setActionView(view);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        TextView editTextView = (TextView) menu.findItem(R.id.action_choice).getActionView();
        // Mode 1 shows the manage label and mode 0 the finish label; invalidateOptionsMenu after
        // each toggle makes this run again.
        switch (editMode) {
            case 1:
                editTextView.setText(getString(R.string.menu_manager_text));
                break;
            case 0:
                editTextView.setText(getString(R.string.menu_compile_text));
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.all_game_category);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.channel_menu_edit_text:
                // Entering edit mode shows each hint only if its grid has items and removes the
                // navigation icon. Leaving it restores the icon, publishes the drag grid's current
                // order, marks the game-category preference enabled and hides both hints.
                if (editMode == 1) {
                    editMode = 0;
                    initToolbarLayout();
                    toolbar.setNavigationIcon(null);
                    AnalyticManager.trackEvent(application, "23002", "游戏全部分类：点管理");
                } else {
                    toolbar.setNavigationIcon(R.drawable.navigation_back_dark);
                    categoryManager.publishCategories(dragAdapter.getCategories());
                    application.getPreferenceStore().setGameCategoryEnabled(true);
                    editMode = 1;
                    dragHintView.setVisibility(View.INVISIBLE);
                    otherHintView.setVisibility(View.INVISIBLE);
                }
                // Both grids learn the new mode and are redrawn in either direction, so their edit
                // decorations appear or disappear together.
                dragGridView.setEditStatue(editMode);
                otherAdapter.setAddIconState(editMode);
                dragAdapter.notifyDataSetChanged();
                otherAdapter.notifyDataSetChanged();
                invalidateOptionsMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode Back finishes editing instead of closing the screen, repeating the exit
        // steps from onClick; the two sequences have to stay in step.
        if (editMode == 1) {
            super.onBackPressed();
        } else {
            toolbar.setNavigationIcon(R.drawable.navigation_back_dark);
            categoryManager.publishCategories(dragAdapter.getCategories());
            application.getPreferenceStore().setGameCategoryEnabled(true);
            editMode = 1;
            dragHintView.setVisibility(View.INVISIBLE);
            otherHintView.setVisibility(View.INVISIBLE);
            dragGridView.setEditStatue(editMode);
            otherAdapter.setAddIconState(editMode);
            dragAdapter.notifyDataSetChanged();
            otherAdapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        }
    }


    /**
     * Shows each grid's hint only while that grid has at least one item; an empty other grid, for
     * example, keeps its hint invisible.
     */
    private void initToolbarLayout() {
        if (dragAdapter.getCount() > 0)
            dragHintView.setVisibility(View.VISIBLE);
         else
			dragHintView.setVisibility(View.INVISIBLE);

        if (otherAdapter.getCount() > 0)
            otherHintView.setVisibility(View.VISIBLE);
         else
			otherHintView.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
        // Taps are dropped while a move is pending or running, so a second move cannot start
        // before the first finishes its adapter updates.
        if (isAnimating)
            return;

        switch (parent.getId()) {
            case R.id.common_used_gridView:
                final FeatureItem item = ((MyCategoryAdapter) parent.getAdapter()).getCategoryAt(position);

                if (this.editMode == 1) {
                    FrameNavigator.openCategoryWithParams(this, item.getId(), item.getName(), item.getRecordParams(), false);
                    AnalyticManager.trackEvent(application, "23000", "游戏全部分类：点常用模块");
                } else {
                    // The snapshot is taken before any adapter change, so it shows the tile as it
                    // looked when tapped.
                    final ImageView captured = captureView(view);
                    if (captured != null) {
                        isAnimating = true;
                        // The other adapter hides its first tile while the item is added;
                        // onAnimationEnd shows it again once the snapshot lands.
                        otherAdapter.setFirstItemVisible(false);
                        otherAdapter.addCategory(item);
                        // Window positions are read 100 ms later inside the runnable, after the
                        // adapter changes above. The target is the other grid's child at its first
                        // visible position, and the source is the tapped tile.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Hiding the tapped tile leaves only the snapshot visible while it
                                // moves.
                                dragAdapter.setHiddenPosition(position);
                                int[] toXY = new int[2];
                                otherGridView.getChildAt(otherGridView.getFirstVisiblePosition()).getLocationInWindow(toXY);
                                int[] moveXY = new int[2];
                                dragGridView.getChildAt(position).getLocationInWindow(moveXY);
                                animateToGrid(captured, moveXY, toXY, dragGridView);
                            }
                        }, 100);
                    }
                }

                break;
            case R.id.other_gridView:
                final FeatureItem otherItem = ((AllCategoryAdapter) parent.getAdapter()).getCategoryAt(position);

                if (this.editMode == 1) {
                    FrameNavigator.openCategoryWithParams(this, otherItem.getId(), otherItem.getName(), otherItem.getRecordParams(), false);
                    AnalyticManager.trackEvent(application, "23001", "游戏全部分类：点其他模块");
                } else {
                    // The add icon is hidden before the snapshot is taken, so the flying copy is
                    // drawn without it.
                    view.findViewById(R.id.add_category_icon).setVisibility(View.INVISIBLE);
                    final ImageView captured = captureView(view);
                    if (captured == null) {
                        return;
                    }
                    isAnimating = true;
                    // Mirrors the move above in the other direction: the drag adapter hides its
                    // last tile while the item is added, and the snapshot flies to the drag grid's
                    // last visible child.
                    dragAdapter.setLastItemVisible(false);
                    dragAdapter.addCategory(otherItem);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // If a child lookup or the animation setup throws, the catch applies
                            // the same end state as onAnimationEnd without animating: it shows the
                            // last tile, removes the hidden source item, refreshes the hints and
                            // allows taps again.
                            try {
                                otherAdapter.setHiddenPosition(position);
                                int[] toXY = new int[2];
                                dragGridView.getChildAt(dragGridView.getLastVisiblePosition()).getLocationInWindow(toXY);
                                int[] moveXY = new int[2];
                                otherGridView.getChildAt(position).getLocationInWindow(moveXY);
                                animateToGrid(captured, moveXY, toXY, otherGridView);
                            } catch (Exception e) {
                                dragAdapter.setLastItemVisible(true);
                                dragAdapter.notifyDataSetChanged();
                                otherAdapter.removeHiddenItem();
                                initToolbarLayout();
                                isAnimating = false;
                            }
                        }
                    }, 100);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 拍快照
     */
    private ImageView captureView(View v) {
        // The old cache is dropped first so the bitmap reflects the view's current state, such as
        // a just-hidden add icon.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        // The cache is copied into a new bitmap because turning caching off on the next line
        // releases it.
        Bitmap bitMap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        ImageView iv = new ImageView(this);
        iv.setImageBitmap(bitMap);

        return iv;
    }

    /**
     * Moves a snapshot from beginLocation to endLocation, both window pixels, over 300 ms, then
     * completes the adapter side of the move. targetGridView is the grid the item leaves, and it
     * decides which adapter reveals its hidden slot and which one drops its hidden item.
     */
    private void animateToGrid(final View view, int[] beginLocation, int[] endLocation, final GridView targetGridView) {

        int[] beginLoc = new int[2];
        // The snapshot has not been added to any layout yet; the location read here becomes its
        // margins inside the overlay.
        view.getLocationInWindow(beginLoc);

        final ViewGroup parent = createOverlay();

        final View animView = addViewAt(parent, view, beginLoc);

        // The arguments are fromX, toX, fromY, toY as pixel offsets from where the snapshot is
        // laid out, so the two tiles' window coordinates define the path.
        TranslateAnimation translate = new TranslateAnimation(
                beginLocation[0],
                endLocation[0],
                beginLocation[1],
                endLocation[1]);

        translate.setDuration(300);
        AnimationSet animation = new AnimationSet(true);
        // Fill-after keeps the snapshot at its destination until the overlay is removed, instead
        // of letting it jump back to the start.
        animation.setFillAfter(true);
        animation.addAnimation(translate);

        animView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {
            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // When the item left the drag grid, the other grid's first tile is revealed and
                // the drag adapter drops its hidden item. Otherwise the drag grid's last tile is
                // revealed and the other adapter drops its hidden item.
                if (targetGridView instanceof DragGridView) {
                    otherAdapter.setFirstItemVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    dragAdapter.removeHiddenItem();
                } else {
                    dragAdapter.setLastItemVisible(true);
                    dragAdapter.notifyDataSetChanged();
                    otherAdapter.removeHiddenItem();
                }

                initToolbarLayout();
                // Removal is posted, so the snapshot and overlay leave the decor view after this
                // callback returns rather than during it.
                parent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(animView);
                        ((ViewGroup) getWindow().getDecorView()).removeView(parent);
                    }
                }, 5);
                // Clearing the flag once the adapters are updated lets taps through again.
                isAnimating = false;
            }
        });
    }

    /**
     * Places the view in the LinearLayout overlay by using x and y as left and top margins. For
     * example, position {40, 300} puts its top-left corner 40 px right of and 300 px below the
     * overlay's corner.
     */
    private View addViewAt(ViewGroup parent, View view, int[] position) {
        int x = position[0];
        int y = position[1];
        parent.addView(view);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    // Full-screen layer on the decor view that hosts the moving snapshot.
    private ViewGroup createOverlay() {
        ViewGroup v = (ViewGroup) getWindow().getDecorView();
        LinearLayout parent = new LinearLayout(this);
        parent.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        v.addView(parent);
        return parent;
    }

}
