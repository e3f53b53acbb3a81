/*
 * Shows search suggestions for one keyword. newInstance stores the keyword in arguments, onCreate
 * reads it back, and onCreateView builds a SearchAssociateList bound to a suggestion task mark for
 * that keyword.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.view.search.SearchAssociateList;

public class SearchSuggestFragment extends BaseFragment<LiveApplication> {
    private String keyWord;

    public static SearchSuggestFragment newInstance(String keyWord) {
        Bundle bundle = new Bundle();
        bundle.putString("key_word", keyWord);
        SearchSuggestFragment suggestFragment = new SearchSuggestFragment();
        suggestFragment.setArguments(bundle);
        return suggestFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from newInstance; with the bare constructor getArguments returns null
        // and this line throws.
        this.keyWord = getArguments().getString("key_word");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SearchAssociateList list = new SearchAssociateList(this.activity);
        // The list is built in code with the activity context, and each onCreateView call creates
        // a new mark for the keyword.
        list.bindTaskMark(this.application.getTaskScheduler().createSearchAssociateTaskMark(this.keyWord));
        return list;
    }
}
