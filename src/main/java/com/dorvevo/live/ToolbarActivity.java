/*
 * Wraps whatever content an activity sets inside a common toolbar layout, then installs that
 * toolbar as the support action bar. By default, back navigation finishes the activity. Subclasses
 * change the layout id, title, styling and back behaviour through protected hooks.
 */
package com.dorvevo.live;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class ToolbarActivity extends BaseActivity {

    private View rootView;
    private LayoutInflater inflater;
    private Toolbar toolbarView;


    @Override
    public final void setContentView(int layoutResID) {
        // Every setContentView call inflates the toolbar layout again and reinstalls the action
        // bar, so a second call replaces the earlier toolbar as well as the content.
        initToolbarLayout();

        // Inflating with a null parent means the layout's root layout parameters are not applied
        // when it is added to the frame.
        View v = inflater.inflate(layoutResID, null);
        if (v != null) {
            FrameLayout containerLayout = (FrameLayout) rootView.findViewById(R.id.common_container_content);
            containerLayout.removeAllViews();
            containerLayout.addView(v);
        }
        super.setContentView(rootView);
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        initToolbarLayout();

        if (v != null) {
            FrameLayout containerLayout = (FrameLayout) rootView.findViewById(R.id.common_container_content);
            containerLayout.removeAllViews();
            containerLayout.addView(v, params);
        }
        super.setContentView(rootView);
    }

    @Override
    public void setContentView(View v) {
        initToolbarLayout();

        if (v != null) {
            FrameLayout containerLayout = (FrameLayout) rootView.findViewById(R.id.common_container_content);
            containerLayout.removeAllViews();
            containerLayout.addView(v);
        }
        super.setContentView(rootView);
    }



    private void initToolbarLayout(){
        inflater = LayoutInflater.from(this);
        // An overriding layout must contain common_toolbar and common_container_content, because
        // both are looked up by those ids.
        rootView = inflater.inflate(getToolbarLayoutId(), null);
        toolbarView = (Toolbar) rootView.findViewById(R.id.common_toolbar);
        // getToolbarTitle runs here, inside setContentView, so an override must not depend on
        // state that is set later in onCreate.
        styleToolbar(toolbarView);
        setSupportActionBar(toolbarView);
        toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar back arrow through a hook that subclasses can override; the
                // default finishes the activity.
                onBackNavigation();
            }
        });
    }



    protected void styleToolbar(Toolbar toolbar){
        toolbar.setNavigationIcon(R.drawable.navigation_back_dark);
        toolbar.setTitle(getToolbarTitle());
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text_color));
    }

    protected int getToolbarLayoutId(){
        return R.layout.common_toolbar_view;
    }

    protected void onBackNavigation(){
        finish();
    }

    protected Toolbar getToolbar(){
        return toolbarView;
    }

    protected String getToolbarTitle(){
        return getString(R.string.app_name);
    }
}
