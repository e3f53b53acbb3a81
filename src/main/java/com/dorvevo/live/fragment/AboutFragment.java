/*
 * Shows the about screen. The version line is filled from the application's device info. Tapping
 * the statement row swaps a statement fragment into the about content area. Tapping the icon six
 * times in quick succession opens the hidden entry; those taps are counted across calls in
 * lastClickTime and clickCount.
 */
package com.dorvevo.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.ui.fragment.BaseFragment;

/**
 * 关于页面
 */
public class AboutFragment extends BaseFragment<LiveApplication> implements View.OnClickListener {

    private ImageView iconView;
    /**
     * Zero means no tap yet, so the first tap always starts a new count at one.
     */
    private long lastClickTime = 0;  // 用户最后一次点击图标的时间
    private int clickCount;  // 连续点击次数变量

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about_fragment, container, false);
        iconView = (ImageView) rootView.findViewById(R.id.liveIcon);
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.statement);
        layout.setOnClickListener(this);
        iconView.setOnClickListener(this);
        TextView versionView = (TextView) rootView.findViewById(R.id.version);
        String text = getResources().getString(R.string.preview_version_prefix, application.getDeviceInfo().getVersion());
        versionView.setText(text);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.statement) {
            Message msg = Message.obtain();
            msg.what = R.id.MSG_APP_ACTION_STATEMENT_TITLE;
            dispatchMessage(msg);
            showStatementFragment();

        } else if (v.getId() == R.id.liveIcon) {
            int maxTimeSpan = 3000;
            long currentTime = System.currentTimeMillis();
            // Each gap is measured from the previous tap, not from the first. Taps at 0, 2.5, 5,
            // 7.5, 10 and 12.5 seconds therefore reach six, even though the run lasts over three
            // seconds. Any gap longer than 3000 ms restarts the count at one.
            if (lastClickTime != 0 && currentTime - lastClickTime <= maxTimeSpan) {
                clickCount++;
            } else {
                clickCount = 1;
            }
            lastClickTime = currentTime;
            if (clickCount == 6) {
                // Resetting to 1 rather than 0 counts the opening tap as the start of the next
                // run, so five more quick taps open the entry again.
                clickCount = 1;  //重置
                application.getHiddenEntryManager().open(getActivity());
            }
        }

    }

    private void showStatementFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // A statement fragment already registered under this tag is reused, otherwise a new one is
        // made. Either way it replaces whatever fills about_content.
        Fragment fragment = fragmentManager.findFragmentByTag("tag_about_statement_fragment");
        if (fragment == null) {
            fragment = new StatementFragment();
        }
        fragmentManager.beginTransaction().replace(R.id.about_content, fragment, "tag_about_statement_fragment").commit();
    }
}
