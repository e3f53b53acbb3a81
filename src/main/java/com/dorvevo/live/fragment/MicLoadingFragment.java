/*
 * Shows a MicLoadingView as the fragment's whole content; newInstance is the only factory and
 * takes no arguments.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.ui.view.micloading.MicLoadingView;

public class MicLoadingFragment extends BaseFragment<LiveApplication> {
    public static MicLoadingFragment newInstance() {
        return new MicLoadingFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code with the application context instead of inflating a layout, so
        // inflater, container and saved state go unused.
        MicLoadingView micLoadingView = new MicLoadingView(application);
        return micLoadingView;
    }
}
