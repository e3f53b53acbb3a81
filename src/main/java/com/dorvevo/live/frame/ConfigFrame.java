/*
 * Settings screen with about, feedback, an update check, an online-tips switch and a logout
 * button. initViews wires the views once, and the switch writes straight to PreferenceStore on
 * each toggle. The logout button and the new-version icon are set from the account controller and
 * the update manager at start, and again when matching app messages reach handleMessage. Logging
 * out clears the saved token, logs out the account and share controllers, broadcasts the
 * logged-out message and closes the screen.
 */
package com.dorvevo.live.frame;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.ToolbarActivity;
import com.dorvevo.live.account.AccountController;
import com.dorvevo.live.account.AccountModule;
import com.dorvevo.live.mob.model.ClientUpdateInfo;
import com.dorvevo.live.mob.stat.AnalyticManager;
import com.dorvevo.live.storage.PreferenceStore;

public class ConfigFrame extends ToolbarActivity implements View.OnClickListener {

    private AccountController accountInfo;

    private PreferenceStore appConfig;

    private ImageView newVersionIcon;

    private TextView logoutButton;

    private SwitchCompat onlineTipsSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_frame_layout);
        accountInfo = app.getAccountModule().getAccountController();
        appConfig = app.getPreferenceStore();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.feed_back).setOnClickListener(this);
        findViewById(R.id.update_layout).setOnClickListener(this);
        onlineTipsSwitch = (SwitchCompat)findViewById(R.id.configSwitch);
        // The switch's id changes right after lookup, so from here on it carries
        // config_anchor_online_tips_switch instead of configSwitch.
        onlineTipsSwitch.setId(R.id.config_anchor_online_tips_switch);
        // The stored value is applied before the listener is attached, so loading it does not
        // write it back.
        onlineTipsSwitch.setChecked(appConfig.isOnlineTipsEnabled());
        onlineTipsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appConfig.setOnlineTipsEnabled(isChecked);
            }
        });

        logoutButton = (TextView) findViewById(R.id.logout_button);
        logoutButton.setOnClickListener(this);

        newVersionIcon = (ImageView) findViewById(R.id.new_version);

        updateNewVersionVisibility();
        updateLogoutVisibility();
    }

    @Override
    protected String getToolbarTitle() {
        return app.getResources().getString(R.string.config_title_text);
    }

    private void updateLogoutVisibility() {
        // GONE rather than INVISIBLE, so the button takes no space while logged out.
        logoutButton.setVisibility(accountInfo.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    private void updateNewVersionVisibility() {
        // Any non-null update info counts as a new version; no version comparison happens here.
        ClientUpdateInfo info = app.getUpdateManager().getUpdateInfo();
        if (info != null) {
            newVersionIcon.setVisibility(View.VISIBLE);
        } else {
            newVersionIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_back:
                FrameNavigator.openFeedBack(this);
                break;
            case R.id.about:
                FrameNavigator.openAbout((Context) this, (String) null);
                AnalyticManager.trackEvent(this, "7006", "我的：点关于");
                break;
            case R.id.update_layout:
                app.getClientUpdateHandler().requestUpdate(true);
                AnalyticManager.trackEvent(this, "7004", "我的：点检查更新");
                break;
            case R.id.logout_button:
                AccountModule accountModule = app.getAccountModule();
                AccountController accountController = accountModule.getAccountController();
                // The logout steps run only for a logged-in account, but the analytics event below
                // is sent on every tap.
                if (accountController.isLoggedIn()) {
                    // The saved token is cleared first, then the controllers log out, and the
                    // broadcast lets listening screens react to the status change.
                    accountModule.saveToken(null);
                    accountController.logout();
                    accountModule.getShareController().logoutQq();
                    app.sendEmptyMessage(R.id.MSG_ACCOUNT_STATUS_LOGIN_OUT);
                    finish();
                }
                AnalyticManager.trackEvent(this, "7002", "我的：登录后点注销");
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A screen that is finishing, such as one closed by logout, skips the view updates.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            // Both the login and the logout message recompute the logout button from the current
            // account state.
            case R.id.MSG_ACCOUNT_STATUS_LOGIN_OUT:
            case R.id.MSG_ACCOUNT_STATUS_LOGIN_SUCCESS:
                updateLogoutVisibility();
                break;
            case R.id.MSG_APP_STATUE_CLIENT_UPDATE:
                updateNewVersionVisibility();
                break;
        }
    }
}
