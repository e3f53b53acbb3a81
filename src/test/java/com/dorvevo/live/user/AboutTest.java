/*
 * Drives the about and user-statement screens from both the settings screen and the login screen,
 * using the Screens helpers to open activities, tap views and read text. The statement is reached
 * twice, first by tapping it on the about screen and then through the first clickable span of the
 * login screen's agreement text, and both paths must load the same URL in an AboutFrame's WebView.
 */
package com.dorvevo.live.user;

import static com.dorvevo.live.user.Screens.app;
import static com.dorvevo.live.user.Screens.find;
import static com.dorvevo.live.user.Screens.open;
import static com.dorvevo.live.user.Screens.openStarted;
import static com.dorvevo.live.user.Screens.string;
import static com.dorvevo.live.user.Screens.tap;
import static com.dorvevo.live.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvevo.live.R;
import com.dorvevo.live.Stub;
import com.dorvevo.live.frame.AboutFrame;
import com.dorvevo.live.frame.ConfigFrame;
import com.dorvevo.live.frame.LoginFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    @Test
    public void aboutPageAndStatementPage() throws Exception {
        // Settings is opened directly; tapping about only records a start intent, which
        // openStarted turns into a running AboutFrame.
        ConfigFrame settings = open(ConfigFrame.class, new Intent(app(), ConfigFrame.class));
        tap(settings, R.id.about);
        AboutFrame about = openStarted(AboutFrame.class);
        // The title comes from the toolbar, so the same AboutFrame is expected to change its title
        // when the statement is shown below.
        assertEquals(string(R.string.about), title(about));
        assertEquals(about.getString(R.string.preview_version_prefix, app().getDeviceInfo().getVersion()), text(about, R.id.version));

        tap(about, R.id.statement);
        Stub.run(300);
        assertEquals(string(R.string.user_statement), title(about));
        // find walks the decor view depth-first and returns the first WebView; the shadow reports
        // the last URL passed to it.
        String url = shadowOf(find(about.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertEquals("http://app.example/statementApp", url);
        // page fetches the URL and reads the whole body, so this checks the served content and not
        // only the address.
        assertTrue(Screens.page(url).contains("用户协议"));

        // the login screen's agreement link opens the statement at once
        LoginFrame login = open(LoginFrame.class, new Intent(app(), LoginFrame.class));
        TextView agreement = (TextView) login.findViewById(R.id.accord_text);
        Spanned text = (Spanned) agreement.getText();
        // The span's onClick is called directly, with no touch coordinates; index 0 needs at least
        // one clickable span in the text.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        AboutFrame statement = openStarted(AboutFrame.class);
        Stub.run(300);
        // Compared with the url captured from the about screen, so both entry points must load the
        // identical address.
        assertEquals(url, shadowOf(find(statement.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    private static String title(AboutFrame about) {
        return ((Toolbar) about.findViewById(R.id.common_toolbar)).getTitle().toString();
    }
}
