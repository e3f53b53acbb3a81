/*
 * Shows the logged-out header by creating a UserLogoutTopView in onCreateView. Each state change
 * is forwarded to that view after the superclass has handled it.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.view.usercenter.UserLogoutTopView;

/**
 * 用户中心主界面,Header部分未登录页面
 */
public class UserLogoutFragment extends BaseFragment<LiveApplication> {
    private UserLogoutTopView topView;

    public static UserLogoutFragment newInstance() {
        UserLogoutFragment fragment = new UserLogoutFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        topView = new UserLogoutTopView(activity);
        return topView;
    }


    @Override
    public void onStateChanged(int what) {
        super.onStateChanged(what);
        // Relies on onCreateView having created topView before any state change arrives.
        topView.onStateChanged(what);
    }
}
