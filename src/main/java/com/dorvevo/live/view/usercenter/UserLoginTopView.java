/*
 * Builds the header for a signed-in user. The constructor inflates the layout, then fills the name
 * and avatar from the login info stored in the account session.
 */
package com.dorvevo.live.view.usercenter;

import android.content.Context;
import android.widget.TextView;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.fresco.CommonDraweeView;
import com.dorvevo.live.mob.model.LoginResultInfo;
import com.dorvevo.live.ui.view.CommonInfoView;

public class UserLoginTopView extends CommonInfoView<LiveApplication>{

    public UserLoginTopView(Context context) {
        super(context);
        inflateLayout(R.layout.user_login_top_view);
        // The layout must be inflated before bindUserInfo, which looks up views in it.
        bindUserInfo();
    }

    private void bindUserInfo() {
        LoginResultInfo loginResultInfo = app.getAccountModule().getAccountSession().loadUserInfo();
        TextView textView = (TextView)findViewById(R.id.user_name);
        CommonDraweeView headView = (CommonDraweeView)findViewById(R.id.user_icon);
        // When loadUserInfo returns null, the name and avatar keep whatever the layout defines.
        if (loginResultInfo != null){
            textView.setText(loginResultInfo.getNickName());
            // The avatar is loaded from the login info's media wrapper with the
            // media_user_avatar_icon key.
            headView.setImageSource(loginResultInfo.getMediaWrapper(), "media_user_avatar_icon");
        }
    }

}
