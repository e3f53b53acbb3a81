/*
 * Shows the search screen's empty state: it inflates a layout whose random anchor list is bound to
 * a newly created task mark and given a show limit of 10.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.view.search.SearchAnchorRandomListView;

public class SearchAnchorFragment extends BaseFragment<LiveApplication> {
    public static SearchAnchorFragment newInstance() {
        return new SearchAnchorFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View anchorSuggestView = inflater.inflate(R.layout.search_empty_fragment, container, false);
        // The cast assumes the view with this id in search_empty_fragment is a
        // SearchAnchorRandomListView; any other type throws ClassCastException.
        SearchAnchorRandomListView hotAnchorList = (SearchAnchorRandomListView) anchorSuggestView.findViewById(R.id.search_anchor_random_list_view);
        // A new mark is created on each onCreateView call, so a recreated view does not share the
        // previous view's mark.
        hotAnchorList.bindTaskMark(this.application.getTaskScheduler().createSearchAnchorRandomListTaskMark());
        hotAnchorList.setLimitShowCount(10);
        return anchorSuggestView;
    }
}
