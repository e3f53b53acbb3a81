/*
 * Hosts a single PreviewView. onCreateView builds it on the first call and returns the same
 * instance on every later call, because the field keeps it beyond the fragment's view lifecycle.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.view.PreviewView;

public class PreviewFragment extends BaseFragment {
	private PreviewView previewView;

	public static PreviewFragment newInstance() {
		return new PreviewFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(previewView == null) {
			previewView = new PreviewView(activity);
		}
		return previewView;
	}

}
