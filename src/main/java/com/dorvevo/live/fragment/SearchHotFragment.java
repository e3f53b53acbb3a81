/*
 * Shows the search history and hot-search page. The hot view is bound to the scheduler's
 * search-hot mark, and a tap on the filter entry opens the filter screen and logs analytics event
 * 13003.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.view.search.SearchHotView;

public class SearchHotFragment extends BaseFragment<LiveApplication> implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View searchHistoryView = inflater.inflate(R.layout.search_history_and_hot, container, false);
        View filtrateEntryView = searchHistoryView.findViewById(R.id.filtrate_entry);
        filtrateEntryView.setOnClickListener(this);
        SearchHotView searchHotView = (SearchHotView) searchHistoryView.findViewById(R.id.search_hot_view_page);
        // The mark comes from a getter, unlike the create* calls in the other search fragments.
        searchHotView.bindTaskMark(this.application.getTaskScheduler().getSearchHotTaskMark());
        return searchHistoryView;
    }

    @Override
    public void onClick(View v) {
        // Only filtrate_entry registers this listener, so v is not inspected: any click here is a
        // tap on the filter entry.
        FrameNavigator.openFiltrate(getContext());
        AnalyticManager.trackEvent(getContext(), "13003", "点精准筛选-搜索");
    }
}
