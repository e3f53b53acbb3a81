/*
 * Shows the results of a filter. The selected ids travel through the arguments as an integer list
 * and are read back in onCreate. They then build the task mark that the result list view is bound
 * to, and loadData starts its refresh.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.view.View;

import com.dorvevo.live.task.mark.FiltrateResultTaskMark;
import com.dorvevo.live.view.filtrate.FiltrateResultView;

import java.util.ArrayList;

/**
 * 筛选结果
 */

public class FiltrateResultFragment extends BaseAnchorListFragment {
    private ArrayList<Integer> idList;  //过滤条件
    private FiltrateResultView resultView;

    public static FiltrateResultFragment newInstance(ArrayList<Integer> data) {
        Bundle args = new Bundle();
        // Stored under id_list, the key onCreate reads back. A null list reaches the task mark as
        // null.
        args.putIntegerArrayList("id_list", data);
        FiltrateResultFragment fragment = new FiltrateResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        idList = getArguments().getIntegerArrayList("id_list");
    }

    @Override
    protected View createContentView() {
        resultView = new FiltrateResultView(activity, getSwipeRefreshLayout());
        FiltrateResultTaskMark taskMark = application.getTaskScheduler().createFiltrateResultTaskMark(idList);
        resultView.bindTaskMark(taskMark);
        resultView.setResumeRefresh(true);

        return resultView;
    }

    @Override
    protected void loadData() {
        resultView.startRefresh();
    }
}
