/*
 * Supplies a Toolbar that centres a custom layout holding a title and a woman/man tab pair.
 * Tapping a tab changes nothing on screen; it only sends an app message, and the highlight moves
 * only when selectWoman or selectMan is called. setScrollProgress fades the title out as progress
 * goes towards 1 and shows the tabs only at exactly 1.
 */
package com.dorvevo.live.view.filtrate;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;

public class FiltrateToolBar extends Toolbar implements View.OnClickListener {
    private LiveApplication app;
    private TextView womanBtn;
    private TextView manBtn;
    private View tabLayout;
    private View titleView;

    public FiltrateToolBar(Context context) {
        super(context);
        initViews();
    }

    public FiltrateToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        app = (LiveApplication) LiveApplication.getInstance();
        // The layout is inflated with no parent, so its root layout params are dropped; the
        // Toolbar.LayoutParams passed to addView centre it instead.
        View titleLayout = LayoutInflater.from(getContext()).inflate(R.layout.filtrate_toolbar, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(titleLayout, params);
        tabLayout = findViewById(R.id.tab_layout);
        titleView = findViewById(R.id.filtrate_title);
        womanBtn = (TextView) findViewById(R.id.woman_btn);
        womanBtn.setOnClickListener(this);
        // The woman tab starts selected and the man tab starts unselected.
        womanBtn.setSelected(true);
        manBtn = (TextView) findViewById(R.id.man_btn);
        manBtn.setOnClickListener(this);
    }

    public void selectWoman() {
        womanBtn.setSelected(true);
        manBtn.setSelected(false);
    }

    public void selectMan() {
        womanBtn.setSelected(false);
        manBtn.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the message is sent here; the tab highlight stays the same until someone calls
        // selectWoman or selectMan.
        if (id == R.id.woman_btn) {
            app.sendEmptyMessage(R.id.MSG_APP_ACTION_FILTRATE_TOOLBAR_WOMAN_SELECT);
        } else if (id == R.id.man_btn) {
            app.sendEmptyMessage(R.id.MSG_APP_ACTION_FILTRATE_TOOLBAR_MAN_SELECT);
        }
    }

    public void setScrollProgress(float progress) {
        // This is an exact float comparison: 0.99 hides the tabs and leaves the title at alpha
        // 0.01, while 1 shows the tabs and hides the title completely.
        if (progress == 1) {
            tabLayout.setVisibility(VISIBLE);
        } else {
            tabLayout.setVisibility(GONE);
        }
        titleView.setAlpha(1 - progress);
    }
}
