/*
 * Builds the header with a sign-in prompt. Tapping its logout_top_layout area opens the login
 * screen and tracks analytics event 10000.
 */
package com.dorvevo.live.view.usercenter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.frame.FrameNavigator;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.ui.view.CommonInfoView;

public class UserLogoutTopView extends CommonInfoView<LiveApplication> implements View.OnClickListener{

    public UserLogoutTopView(Context context) {
        super(context);
        inflateLayout(R.layout.user_logout_top_view);
        // The layout must be inflated before initViews, which looks up logout_top_layout.
        initViews();
    }

    private void initViews() {
        RelativeLayout loginView = (RelativeLayout)findViewById(R.id.logout_top_layout);
        // This view handles clicks on that area itself, routing them to onClick.
        loginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only logout_top_layout is handled; clicks from any other id do nothing.
        switch (v.getId()){
            case R.id.logout_top_layout:
                FrameNavigator.openLogin(getContext());
                AnalyticManager.trackEvent(getContext(), "10000", "点登录-个人中心");
                break;
                default:
        }
    }
}
