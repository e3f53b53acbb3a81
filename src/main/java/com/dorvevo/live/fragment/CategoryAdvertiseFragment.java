/*
 * Shows the advertisement list for one category. newInstance packs the category id, column and
 * record parameters into the arguments, and onCreate reads them back into fields.
 * createContentView builds the list view and binds it to a task mark made from those fields, and
 * loadData starts a refresh of that view.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorvevo.live.task.mark.CategoryAdvertiseListTaskMark;
import com.dorvevo.live.view.category.CategoryAdvertiseListView;

/**
 * 分组广告
 */

public class CategoryAdvertiseFragment extends BaseAnchorListFragment {
    private String categoryId;
    private int column;
    @Nullable
    private String recordParams;
    private CategoryAdvertiseListView advertiseView;

    /**
     * These argument keys must match the ones read back in onCreate(). recordParams may be null.
     */
    public static CategoryAdvertiseFragment newInstance(String categoryId, int column, @Nullable String recordParams) {
        Bundle args = new Bundle();
        args.putString("id", categoryId);
        args.putInt("column", column);
        args.putString("record_params", recordParams);
        CategoryAdvertiseFragment fragment = new CategoryAdvertiseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        categoryId = arguments.getString("id");
        // A missing column key yields 0.
        column = arguments.getInt("column", 0);
        recordParams = arguments.getString("record_params");
    }

    @Override
    protected View createContentView() {
        // This reads categoryId, column and recordParams as onCreate left them. A null
        // recordParams is handed to the task mark unchanged.
        advertiseView = new CategoryAdvertiseListView(activity, getSwipeRefreshLayout());
        CategoryAdvertiseListTaskMark mark = application.getTaskScheduler().createCategoryAdvertiseListTaskMark(categoryId, column);
        mark.setRecordParams(recordParams);
        advertiseView.bindTaskMark(mark);
        advertiseView.setResumeRefresh(true);
        return advertiseView;
    }

    @Override
    protected void loadData() {
        // advertiseView is only set by createContentView, so this needs the view to have been
        // created first.
        advertiseView.startRefresh();
    }
}
