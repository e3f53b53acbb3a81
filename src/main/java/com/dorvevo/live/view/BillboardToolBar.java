/*
 * Toolbar with a back icon and a centred header holding a left and a right button, of which only
 * one is shown as selected. Clicks on either button and on the back icon go to a single
 * BillboardToolBarListener. After notifying it, the toolbar moves the selection to the clicked
 * button.
 */
package com.dorvevo.live.view;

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

/**
 * bill board tool bar
 * <p/>
 * 1.title view, inflate from layout file
 * 2.center tab layout for switch
 *
 */
public class BillboardToolBar extends Toolbar implements View.OnClickListener {
    private LiveApplication application;
    private TextView leftButton;
    private TextView rightButton;
    private BillboardToolBarListener listener;
    private View tabLayout;

    public BillboardToolBar(Context context) {
        super(context);
        initViews();
    }

    public BillboardToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        application = (LiveApplication) LiveApplication.getInstance();

        // The header is added as a child before the lookups below, so findViewById on the toolbar
        // can find its tab layout and buttons.
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.billboard_header, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(titleView, params);

        tabLayout = findViewById(R.id.tab_layout);

        leftButton = (TextView) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        // The left button starts selected, matching the state selectLeft sets.
        leftButton.setSelected(true);

        rightButton = (TextView) findViewById(R.id.right_btn);
        rightButton.setOnClickListener(this);

        setNavigationIcon(R.drawable.navigation_back_dark);
        setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the back icon does nothing.
                if (listener != null) listener.onBackClicked();
            }
        });
    }

    public void setBillboardToolBarListener(BillboardToolBarListener listener) {
        this.listener = listener;
    }

    public interface BillboardToolBarListener {
        public void onLeftSelected();

        public void onRightSelected();

        public void onBackClicked();
    }

    /**
     * Only changes the selected state and does not notify the listener, so callers can sync the
     * toolbar without triggering onLeftSelected.
     */
    public void selectLeft() {
        leftButton.setSelected(true);
        rightButton.setSelected(false);
    }

    public void selectRight() {
        leftButton.setSelected(false);
        rightButton.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        // The listener is told first and the selection moves afterwards. With no listener set, a
        // click neither notifies anything nor changes the selection.
        switch (view.getId()) {
            case R.id.left_btn:
                if (listener != null) {
                    listener.onLeftSelected();
                    selectLeft();
                }
                break;
            case R.id.right_btn:
                if (listener != null) {
                    listener.onRightSelected();
                    selectRight();
                }
                break;
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setTabLayoutVisibility(int visibility) {
        tabLayout.setVisibility(visibility);
    }
}
