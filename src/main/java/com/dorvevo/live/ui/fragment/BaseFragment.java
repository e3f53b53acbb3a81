package com.dorvevo.live.ui.fragment;

import android.app.Activity;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.dorvevo.live.mob.AMApplication;
import com.dorvevo.live.ui.AActivity;

/**
 * Base for fragments.
 */
public class BaseFragment<A extends AMApplication> extends Fragment {

    @SuppressWarnings("unchecked")
    protected A application;
    protected AActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AActivity, or this throws ClassCastException.
        this.activity = (AActivity) activity;
        application = (A) this.activity.getApplication();
    }

    /**
     * 处理消息
     *
     * @param msg
     */
    public void onMessage(Message msg) {
    }

    /**
     * 状态改变
     *
     * @param state
     */
    public void onStateChanged(int state) {
    }

    /**
     * 交给fragment所在的activity处理
     *
     * @param msg
     */
    protected void dispatchMessage(Message msg) {
        // activity is set only by onAttach(Activity); until then it is null.
        activity.handleMessage(msg);
    }
}
