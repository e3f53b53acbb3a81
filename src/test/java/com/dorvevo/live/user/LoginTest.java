/*
 * Signs in through the WeChat, QQ and Sina entries of the login screen, reached from the user
 * centre, and checks the name shown on the main screen, the saved token, logout from settings, a
 * nick with plus signs, and sign-out on an expired session. setUp opens MainFrame on item 1 before
 * each test, and each test reaches the login screen by tapping logout_top_layout, the view the
 * user centre shows while signed out.
 */
package com.dorvevo.live.user;

import static com.dorvevo.live.user.Screens.app;
import static com.dorvevo.live.user.Screens.open;
import static com.dorvevo.live.user.Screens.openStarted;
import static com.dorvevo.live.user.Screens.started;
import static com.dorvevo.live.user.Screens.tap;
import static com.dorvevo.live.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.account.auth.SinaAuthFrame;
import com.dorvevo.live.frame.ConfigFrame;
import com.dorvevo.live.frame.LoginFrame;
import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The user-centre screen, opened anew by setUp for every test.
     */
    private MainFrame main;

    @Before
    public void setUp() {
        Stub.server();
        main = open(MainFrame.class, new Intent(app(), MainFrame.class).putExtra("main_current_item", 1));
    }

    @Test
    public void weChatSignInShowsTheUserInTheUserCentre() {
        tap(main, R.id.logout_top_layout);
        tap(openStarted(LoginFrame.class), R.id.weChatLogin);
        // The WeChat answer arrives through WXEntryActivity, so that activity is opened from its
        // start intent before waiting for the sign-in.
        openStarted(WXEntryActivity.class);
        Stub.run(1500);
        assertTrue(app().getAccountModule().getAccountController().isLoggedIn());
        // the WeChat stand-in's user for the stand-in client's code
        String nick = "wx" + Integer.toHexString("local-code-local-user".hashCode());
        assertEquals(nick, text(main, R.id.user_name));
    }

    @Test
    public void qqSignInThenLogoutThenSinaSignIn() {
        tap(main, R.id.logout_top_layout);
        tap(openStarted(LoginFrame.class), R.id.qqLogin);
        Stub.run(1000);
        assertEquals("local-user", text(main, R.id.user_name));
        // the QQ stand-in's token for the local account is the one kept
        assertEquals("local-token-local-user",
                app().getAccountModule().getAccountSession().loadAuthToken().getAccessToken());

        tap(main, R.id.menu_config);
        // Logout from settings must bring the user centre back to its signed-out view, checked by
        // logout_top_layout being present again.
        tap(openStarted(ConfigFrame.class), R.id.logout_button);
        Stub.run(300);
        assertFalse(app().getAccountModule().getAccountController().isLoggedIn());
        assertNotNull(main.findViewById(R.id.logout_top_layout));

        tap(main, R.id.logout_top_layout);
        tap(openStarted(LoginFrame.class), R.id.siNaLogin);
        // Sina sign-in also passes through its own screen, which must be opened before waiting.
        openStarted(SinaAuthFrame.class);
        Stub.run(1000);
        assertTrue(app().getAccountModule().getAccountController().isLoggedIn());
        assertEquals("local-user", text(main, R.id.user_name));
    }

    @Test
    public void aNickWithPlusSignsReachesTheServerIntact() {
        // In form encoding a raw plus sign decodes as a space, so the exact "C++ fan" on screen
        // shows the nick was escaped; the property is cleared in finally.
        System.setProperty("live.signin.nick", "C++ fan");
        try {
            tap(main, R.id.logout_top_layout);
            tap(openStarted(LoginFrame.class), R.id.qqLogin);
            Stub.run(1000);
            assertEquals("C++ fan", text(main, R.id.user_name));
        } finally {
            System.clearProperty("live.signin.nick");
        }
    }

    @Test
    public void anExpiredSessionSignsOutAndOpensTheLogin() {
        tap(main, R.id.logout_top_layout);
        tap(openStarted(LoginFrame.class), R.id.qqLogin);
        Stub.run(1000);
        assertTrue(app().getAccountModule().getAccountController().isLoggedIn());

        // The server expires the current session id, then the main screen is opened again so the
        // app uses that session.
        Stub.server().expireSession(app().getPreferenceStore().getSessionId());
        open(MainFrame.class, new Intent(app(), MainFrame.class).putExtra("main_current_item", 1));
        Stub.run(1000);
        assertFalse(app().getAccountModule().getAccountController().isLoggedIn());
        // started returns null when no LoginFrame was started, so this checks that the expired
        // session led to the login screen.
        assertNotNull(started(LoginFrame.class));
    }
}
