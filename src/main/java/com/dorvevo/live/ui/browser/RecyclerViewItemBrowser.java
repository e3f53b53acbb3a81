/*
 * Shows a paged list in a RecyclerView inside LoadableView's loading, empty and status frame.
 * LoadableView calls createContentView when it first binds a mark or reloads, then calls loadData,
 * which goes to loadPage. loadPage either requests data through requestData or, while the mark is
 * already running, calls ReflectiveTaskBase.forceTakeOver, and then applies the mark's status.
 * onDataLoaded refreshes the views and the adapter through refreshLayout and stops any
 * pull-to-refresh spinner. The list counts as empty when it has no data rows, and header and
 * footer rows are not counted.
 */
package com.dorvevo.live.ui.browser;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.mob.service.ActionException;
import com.dorvevo.live.mob.task.ReflectiveTaskBase;

/**
 * RecyclerView counterpart of LoadableList; subclasses configure the view in
 * setRecyclerViewParameters.
 */
public abstract class RecyclerViewItemBrowser<A extends AMApplication> extends LoadableView<A> {
    public static final String TAG3 = RecyclerViewItemBrowser.class.getSimpleName();

    /**
     * Null until createContentView runs on the first bind or reload, so getAdapter returns null
     * before that.
     */
    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    public RecyclerViewItemBrowser(Context context) {
        super(context);
    }

    public RecyclerViewItemBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView() {
        // The layout manager comes first, since subclasses hand it to their header/footer
        // adapters in createAdapter.
        recyclerView = new RecyclerView(getContext());
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        setRecyclerViewParameters(recyclerView);
        recyclerView.setAdapter(createAdapter());
        // The header is added only after the adapter is set, because addHeaderView looks the
        // adapter up and does nothing unless it is a HeaderFooterAdapter.
        View headerView = createHeaderView(getContext());
        if (headerView != null) {
            addHeaderView(headerView);
        }
        return recyclerView;
    }

    /**
     * The pull-to-refresh layout around this list, if any; its spinner stops when a load ends.
     */
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    /**
     * 创建列表的LayoutManager
     */
    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * 创建列表的Adapter
     */
    protected abstract RecyclerView.Adapter createAdapter();

    /**
     * 列表项的分隔装饰，null表示没有
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    /**
     * A header put before the items when the adapter is a HeaderFooterAdapter; null means none.
     */
    protected View createHeaderView(Context context) {
        return null;
    }

    /**
     * By default it hides both scroll bars, lets the RecyclerView take focus before its children,
     * and adds the createItemDecoration result when it is not null; overrides that want these
     * settings should call super.
     */
    protected void setRecyclerViewParameters(RecyclerView recyclerView) {
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHorizontalScrollBarEnabled(false);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        RecyclerView.ItemDecoration decoration = createItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Does nothing when the adapter is missing or is not a HeaderFooterAdapter, so views added
     * before the content exists are dropped.
     */
    public void addHeaderView(View view) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) adapter).addHeaderView(view);
        }
    }

    public void addFooterView(View view) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) adapter).addFooterView(view);
        }
    }

    /**
     * Adapter position of the first child on screen, or RecyclerView.NO_POSITION with no child.
     */
    public int getFirstVisiblePosition() {
        View child = recyclerView.getChildAt(0);
        return child == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(child);
    }

    /**
     * 0 when there is no RecyclerView or no adapter. Header and footer rows of a
     * HeaderFooterAdapter are not counted.
     */
    public int getDataItemCount() {
        // With a HeaderFooterAdapter holding one header and no data rows this returns 0, so
        // isEmpty is true and LoadableView shows the empty or loading view, not the list.
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            return ((HeaderFooterAdapter) adapter).getWrappedItemCount();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }

    protected RecyclerView.Adapter getAdapter() {
        return recyclerView != null ? recyclerView.getAdapter() : null;
    }

    @Override
    public boolean isEmpty() {
        return getDataItemCount() == 0;
    }

    /**
     * 按加载类型加载列表数据，类型为0时总是应用任务标记
     */
    @Override
    protected void loadData(int loadType) {
        // Type 0 loads on and always applies the mark afterwards; type 1 reloads from the start
        // and applies it only when the mark is not left running.
        loadPage(loadType == 0, loadType);
    }

    /**
     * 加载下一页数据
     * @param isForce true时无论任务状态如何都应用任务标记
     */
    protected void loadPage(boolean isForce, int taskType) {
        // Requests only when the mark has more to load, or when this is a refresh (type 1), and
        // only when it is neither DOING (1) nor ERROR (2); for example, a finished mark with
        // status 0 and type 0 requests nothing.
        if ((!taskMark.isFinished() || taskType == 1) && taskMark.getTaskStatus() != 1 && taskMark.getTaskStatus() != 2) {
            taskMark.setTaskType(taskType);
            // A dependent task is given the same load type as its mark.
            if (taskMark.getDependTask() != null) {
                taskMark.getDependTask().setTaskType(taskType);
            }
            if (this.isAutoLoad()) {
                requestData(this.taskMark);
            } else {
                // Without auto load no request is made: the mark goes to WAIT (3), so the status
                // frame shows its wait strip.
                taskMark.setTaskStatus(3);
            }
        } else if (taskMark.getTaskStatus() == 1) {
            ReflectiveTaskBase.forceTakeOver(this, taskMark);
        }
        // For a refresh (isForce false) that leaves the mark running, the status is not applied
        // here; onDataLoaded applies it when the load ends.
        if (isForce || taskMark.getTaskStatus() != 1) {
            applyTaskMark(taskMark);
        }
    }

    /**
     * 以当前任务标记发出请求
     */
    protected abstract void requestData(TaskMark taskMark);

    @Override
    public void onDataLoaded(TaskMark taskMark, ActionException exception, Object out) {
        super.onDataLoaded(taskMark, exception, out);
        // The pull-to-refresh spinner stops when the bound mark's load ends.
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        // Only a result for the bound mark stops the spinner, so a late result from an earlier
        // mark leaves it running.
        if (taskMark == this.taskMark && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 更新视图，并通知适配器数据已改变
     */
    @Override
    public void refreshLayout() {
        super.refreshLayout();
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null) {
            // super has already picked the content, empty or loading view from the item count; the
            // adapter is then told to redraw every row.
            adapter.notifyDataSetChanged();
        }
    }

}
