/*
 * Abstract activity that sets up a collapsing app bar with a banner image, a title and a back
 * toolbar, then asks the subclass to place its content in a frame. As the bar scrolls, the back
 * icon switches between a banner variant and a dark variant and fades across each half of the
 * scroll range. The toolbar back button and the hardware back key both go through finishWithBack,
 * which may route to home before finishing.
 */
package com.dorvevo.live;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.model.MediaInfoCache;
import com.dorvevo.live.view.SubPageToolbar;

public abstract class CollapsingToolBarActivity extends BaseActivity {

    private SubPageToolbar toolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private CommonDraweeView backBanner;
    private FrameLayout containerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below. setTitleStyle and
        // setBannerImage use the fields bound here, so they only work once these lookups have run.
        setContentView(R.layout.collapsing_tool_bar_content);
        toolbar = (SubPageToolbar) findViewById(R.id.collapsing_real_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishWithBack();;
            }
        });
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and reaches -appBarHeight
                // when fully collapsed. The branches compare its negation against the full and
                // half range.
                int appBarHeight = appBarLayout.getTotalScrollRange();
                if (verticalOffset == 0) { // 完全展开
                    toolbar.setNavigationIcon(R.drawable.ico_back_banner);
                    toolbar.getNavigationIcon().setAlpha(255);
                } else if (-verticalOffset == appBarHeight) {// 完全闭合
                    toolbar.setNavigationIcon(R.drawable.navigation_back_dark);
                    toolbar.getNavigationIcon().setAlpha(255);
                } else if (-verticalOffset <= appBarHeight / 2) { // 展开
                    toolbar.setNavigationIcon(R.drawable.ico_back_banner);
                    // mutate() keeps the alpha change on this drawable instance instead of
                    // altering state shared by other users of the same resource.
                    toolbar.getNavigationIcon().mutate().setAlpha(Math.round((1 - (float) Math.abs(verticalOffset)
                            / (appBarHeight / 2)) * 255));

                } else if (-verticalOffset > appBarHeight / 2) { // 大于50%
                    toolbar.setNavigationIcon(R.drawable.navigation_back_dark);
                    toolbar.getNavigationIcon().mutate().setAlpha(Math.round(((float) (Math.abs(verticalOffset) - appBarHeight / 2)
                            / (appBarHeight / 2)) * 255));
                }

            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        backBanner = (CommonDraweeView) findViewById(R.id.back_banner);
        containerLayout = (FrameLayout) findViewById(R.id.container_frame_layout);
        // Called after every view is bound, so subclasses may call setTitleStyle and
        // setBannerImage from inside attachFragment.
        attachFragment(getSupportFragmentManager(), R.id.container_frame_layout, containerLayout);

    }

    public abstract void attachFragment(FragmentManager fragmentManager, int R_id, FrameLayout containerLayout);

    public void setTitleStyle(String title) {
        collapsingToolbar.setTitle(title);
        // The transparent expanded color hides the title while the banner is open. The title
        // becomes visible, centered, only as the bar collapses.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.mui__transparent));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.toolbar_text_color));
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setExpandedTitleGravity(Gravity.CENTER);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.SubPageTitle);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.SubPageTitleExpanded);
    }

    public void setBannerImage(MediaInfoCache info) {
        backBanner.setImageSource(info, "media_banner");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean callSuper = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishWithBack();
            callSuper = false;
        }
        // The back key is consumed here and returns true without reaching super. Every other key
        // keeps the default handling.
        return callSuper ? super.onKeyDown(keyCode, event) : true;
    }

    protected void finishWithBack() {
        // autoCheck true opens home only for screens launched from outside the app. The activity
        // finishes in either case.
        gotoLogoActivity(true);
        finish();
    }

}
