/*
 * One page of search results for one search type and key, as used in SearchResultFragment's tabs.
 * It shows the anchors already fetched, passed in through arguments, in an
 * AnchorSearchResultRecycleView. That view is bound to a task mark created for the same type and
 * key, and loadData refreshes it.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.view.View;

import com.dorvevo.live.model.SearchAnchorListInfo;
import com.dorvevo.live.task.mark.AnchorSearchResultTaskMark;
import com.dorvevo.live.view.search.AnchorSearchResultRecycleView;

public class SearchResultListFragment extends BaseAnchorListFragment {
    public static final String TAG = SearchResultListFragment.class.getSimpleName();
    private int searchType;
    private String searchKey;
    private SearchAnchorListInfo resultList;
    private AnchorSearchResultRecycleView recyclerView;

    public static SearchResultListFragment newInstance(int searchType, String searchKey, SearchAnchorListInfo resultList) {
        Bundle bundle = new Bundle();
        bundle.putInt("search_type", searchType);
        bundle.putString("search_key", searchKey);
        bundle.putSerializable("search_result_list", resultList);
        SearchResultListFragment listFragment = new SearchResultListFragment();
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        this.searchType = bundle.getInt("search_type");
        this.searchKey = bundle.getString("search_key");
        this.resultList = (SearchAnchorListInfo) bundle.getSerializable("search_result_list");
    }

    @Override
    protected View createContentView() {
        // Starts from the preloaded anchor list, so results show without waiting on a request;
        // resultList must be non-null here.
        this.recyclerView = new AnchorSearchResultRecycleView(this.activity, this.getSwipeRefreshLayout(), this.resultList.getAnchorInfoList());
        AnchorSearchResultTaskMark taskMark = this.application.getTaskScheduler().createAnchorSearchResultTaskMark(this.searchType, this.searchKey);
        // The mark starts with status 0 and the preloaded page info, so its paging state matches
        // the list already shown.
        taskMark.setTaskStatus(0);
        taskMark.setPageInfo(this.resultList.getPageInfo());
        this.recyclerView.bindTaskMark(taskMark);
        this.recyclerView.setResumeRefresh(true);
        return this.recyclerView;
    }

    @Override
    protected void loadData() {
        // There is no null check, so this relies on createContentView having run before loadData.
        this.recyclerView.startRefresh();
    }
}
