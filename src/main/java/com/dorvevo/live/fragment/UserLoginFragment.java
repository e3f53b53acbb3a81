/*
 * Shows the logged-in header by creating a UserLoginTopView in onCreateView. Each state change is
 * forwarded to that view after the superclass has handled it.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.ui.fragment.BaseFragment;
import com.dorvevo.live.view.usercenter.UserLoginTopView;

/**
 * 用户中心主界面,Header部分已登录页面
 */
public class UserLoginFragment extends BaseFragment<LiveApplication> {
    private UserLoginTopView topView;

    public static UserLoginFragment newInstance() {
        UserLoginFragment fragment = new UserLoginFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        topView = new UserLoginTopView(activity);   //创建视图

        return topView;
    }


    @Override
    public void onStateChanged(int what) {
        super.onStateChanged(what);
        // Relies on onCreateView having created topView before any state change arrives.
        topView.onStateChanged(what);
    }


}
