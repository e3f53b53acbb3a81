/*
 * Shows the anchor list for a category and a sub-category. Arguments set in newInstance are read
 * back in onCreate. createContentView binds a list view to a task mark built from the two ids with
 * the record parameters attached, and loadData refreshes it. The same view reference is used to
 * refresh the layout whenever the page is marked visible, and it is dropped together with the
 * view.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorvevo.live.task.mark.CategoryListTaskMark;
import com.dorvevo.live.view.category.CategoryAnchorInfoListView;

/**
 * 主播信息列表页面
 */

public class CategoryAnchorInfoFragment extends BaseAnchorListFragment {
    private String id; // 分组Id
    private String tagId; //子分组Id
    @Nullable
    private String recordParams;  //记录数据
    private CategoryAnchorInfoListView anchorInfoView;

    /**
     * id and tagId together select the list. These keys must match the ones read back in onCreate().
     */
    public static CategoryAnchorInfoFragment newInstance(String id, String tagId, @Nullable String recordParams) {
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("tag_id", tagId);
        args.putString("record_params", recordParams);
        CategoryAnchorInfoFragment fragment = new CategoryAnchorInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        id = arguments.getString("id");
        tagId = arguments.getString("tag_id");
        recordParams = arguments.getString("record_params");
    }

    @Override
    protected View createContentView() {
        anchorInfoView = new CategoryAnchorInfoListView(activity, getSwipeRefreshLayout());
        // id and tagId come from onCreate, which must have run first. A null recordParams passes
        // through to the task mark.
        CategoryListTaskMark categoryListTaskMark = application.getTaskScheduler().createCategoryListTaskMark(id, tagId);
        categoryListTaskMark.setRecordParams(recordParams);
        anchorInfoView.bindTaskMark(categoryListTaskMark);
        anchorInfoView.setResumeRefresh(true);
        return anchorInfoView;
    }

    @Override
    protected void loadData() {
        // Requires createContentView to have run, since anchorInfoView is only set there.
        anchorInfoView.startRefresh();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view is null before it is created and after onDestroyView() clears it, so visibility changes
        // outside that span are ignored.
        if (isVisibleToUser && anchorInfoView != null) {
            anchorInfoView.refreshLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs after super.onDestroyView(). The next createContentView call assigns a fresh
        // view.
        anchorInfoView = null;
    }
}
