/*
 * View that shows a mock list bound to a TaskMark. setTaskMark ignores a null mark. Setting the
 * same mark instance again, once a list exists, only refreshes the list. Any other mark discards
 * all children and builds a new list through createListView and createAdapter. createListView
 * applies the force-reload flag, then calls the params, header and footer hooks in that order.
 * onStateChanged and refresh both end in notifyDataSetChanged on the list's adapter.
 */
package com.dorvevo.live.ui.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.mob.task.mark.TaskMark;
import com.dorvevo.live.ui.R;
import com.dorvevo.live.ui.view.CommonInfoView;
import com.dorvevo.live.ui.view.FixedHeightMockListView;

public abstract class FixedHeightMockListBrowser<A extends AMApplication> extends CommonInfoView<A> {
    /**
     * 展示列表的View控件
     */
    protected FixedHeightMockListView listView;

    /**
     * 当前列表对应的任务标记
     */
    protected TaskMark adapter;

    public FixedHeightMockListBrowser(Context context) {
        this(context, null);
    }

    public FixedHeightMockListBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置任务标记，标记未变时刷新列表，否则重新创建列表
     */
    public void setTaskMark(TaskMark taskMark) {
        if (taskMark != null) {
            // This compares identity, not equals, so an equal but distinct mark still triggers a
            // full rebuild.
            if (listView != null && adapter == taskMark) {
                refresh();
            } else {
                adapter = taskMark;
                // 清空View，下面重新创建
                removeAllViews();
                // 创建列表控件
                listView = createListView();
                // createAdapter is called on every rebuild, so subclasses supply a fresh adapter each
                // time.
                listView.setAdapter(createAdapter());
                addView(listView);
            }
        }
    }

    protected FixedHeightMockListView createListView() {
        FixedHeightMockListView listView = new FixedHeightMockListView(getContext());
        // The flag is applied before the hooks run, so overrides of setListParams, setListHeader
        // and setListFooter see a list that already has it.
        listView.setForceReloadView(shouldForceReload());
        setListParams(listView);
        setListHeader(listView);
        setListFooter(listView);
        return listView;
    }

    protected boolean shouldForceReload() {
        // Subclasses return true to have the list's setForceReloadView enabled.
        return false;
    }

    protected void setListHeader(FixedHeightMockListView listView) {

    }

    protected void setListFooter(FixedHeightMockListView listView) {

    }

    protected void setListParams(FixedHeightMockListView listView) {
        // Default look is a vertical list on the common background; override to change either.
        listView.setBackgroundResource(R.drawable.mui__common_view_bg);
        listView.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        // refresh reads listView, so this expects setTaskMark to have run with a non-null mark.
        refresh();
    }

    /**
     * 刷新列表数据
     */
    public void refresh() {
        // 通知adapter更新
        FixedHeightMockListView.MockAdapter adapter = listView.getAdapter();
        // Null when createAdapter returned null; nothing is notified then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 创建用于显示列表的Adapter
     *
     * @return 用于显示列表的Adapter
     */
    protected abstract FixedHeightMockListView.MockAdapter createAdapter();

}
