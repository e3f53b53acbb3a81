/*
 * Checks the settings screen for a signed-in user: the online-tips switch writes the preference
 * store and reads back on a second settings screen, the update, about and feedback entries start
 * their screens, and logout signs out and finishes the screen. Sign-in goes through QQ from the
 * user centre first, since the logout button must be visible.
 */
package com.dorvevo.live.user;

import static com.dorvevo.live.user.Screens.app;
import static com.dorvevo.live.user.Screens.open;
import static com.dorvevo.live.user.Screens.openStarted;
import static com.dorvevo.live.user.Screens.started;
import static com.dorvevo.live.user.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.AboutFrame;
import com.dorvevo.live.frame.ClientUpdateFrame;
import com.dorvevo.live.frame.ConfigFrame;
import com.dorvevo.live.frame.FeedBackFrame;
import com.dorvevo.live.frame.LoginFrame;
import com.dorvevo.live.frame.MainFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    @Test
    public void settingsKeepTheTipsSwitchCheckUpdatesAndLogOut() {
        MainFrame main = open(MainFrame.class, new Intent(app(), MainFrame.class).putExtra("main_current_item", 1));
        tap(main, R.id.logout_top_layout);
        tap(openStarted(LoginFrame.class), R.id.qqLogin);
        Stub.run(1000);
        tap(main, R.id.menu_config);
        ConfigFrame settings = openStarted(ConfigFrame.class);

        SwitchCompat tips = (SwitchCompat) settings.findViewById(R.id.config_anchor_online_tips_switch);
        // The starting state is read rather than assumed, so the test works whichever value the
        // preference store held.
        boolean wasOn = tips.isChecked();
        tips.performClick();
        assertEquals(!wasOn, app().getPreferenceStore().isOnlineTipsEnabled());
        // A second settings screen is started from the main screen to show the value is kept
        // outside the first screen.
        tap(main, R.id.menu_config);
        SwitchCompat again = (SwitchCompat) openStarted(ConfigFrame.class).findViewById(R.id.config_anchor_online_tips_switch);
        assertEquals(!wasOn, again.isChecked());

        // An update check on the first settings screen must both start the update prompt and show
        // the new_version marker.
        tap(settings, R.id.update_layout);
        Stub.run(800);
        assertNotNull(started(ClientUpdateFrame.class));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.new_version).getVisibility());
        // About and feedback start their screens directly; started would return null otherwise.
        tap(settings, R.id.about);
        assertNotNull(started(AboutFrame.class));
        tap(settings, R.id.feed_back);
        assertNotNull(started(FeedBackFrame.class));

        assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_button).getVisibility());
        tap(settings, R.id.logout_button);
        Stub.run(300);
        assertFalse(app().getAccountModule().getAccountController().isLoggedIn());
        assertTrue(settings.isFinishing());
        // Once signed out, the user centre shows logout_top_layout again.
        assertNotNull(main.findViewById(R.id.logout_top_layout));
    }
}
