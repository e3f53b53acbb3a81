/*
 * Shows the filter key view, sized to fill its parent and bound to the scheduler's shared hot-key
 * task mark. Callers change it through setSexFilter and refresh. Both do nothing until
 * onCreateView has created the view.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.task.mark.FiltrateHotKeyTaskMark;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.view.filtrate.FiltrateKeyView;

/**
 * 筛选页面
 */

public class FiltrateKeyFragment extends BaseFragment<LiveApplication> {
    private FiltrateKeyView keyView;

    public static FiltrateKeyFragment newInstance() {
        FiltrateKeyFragment fragment = new FiltrateKeyFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        FiltrateHotKeyTaskMark mark = application.getTaskScheduler().getFiltrateHotKeyTaskMark();
        keyView = new FiltrateKeyView(getContext());
        keyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        keyView.bindTaskMark(mark);
        return keyView;
    }

    public void setSexFilter(boolean man) {
        if (keyView != null) {
            // The flag is set first and a refresh is started after it, so each call both switches
            // the filter and reloads.
            keyView.setMan(man);
            keyView.startRefresh();
        }
    }

    public void refresh() {
        if (keyView != null) {
            keyView.startRefresh();
        }
    }
}
