/*
 * Checks the flow with no active network. The splash must start OffLineFrame, whose one button
 * first opens the system settings. After a connectivity broadcast reports Wi-Fi, the same button
 * becomes a refresh that restarts the splash and finishes the frame. The test switches the active
 * network through Robolectric's ConnectivityManager shadow and observes screens through
 * Home.started and Home.opened.
 */
package com.dorvevo.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import com.dorvevo.live.frame.OffLineFrame;
import com.dorvevo.live.frame.SplashFrame;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class OffLineTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    /** Without network the splash opens OffLineFrame: settings first, refresh back to the splash once online. */
    @Test
    public void splashWithoutNetworkOpensOffLineFrame() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared before the splash is created, so the splash sees no
        // network from its first check.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashFrame.class).setup();
        Stub.run(2000);
        List<Intent> started = Home.started();
        // Only the last started intent is checked, so screens started before it do not affect the
        // assertion.
        Intent offline = started.get(started.size() - 1);
        assertEquals(OffLineFrame.class.getName(), offline.getComponent().getClassName());

        OffLineFrame frame = Robolectric.buildActivity(OffLineFrame.class, offline).setup().get();
        TextView button = (TextView) frame.findViewById(R.id.off_line_btn);
        assertEquals(frame.getString(R.string.set), button.getText().toString());
        button.performClick();
        // started() empties the queue, so index 0 is the first activity this click started.
        assertEquals(Settings.ACTION_SETTINGS, Home.started().get(0).getAction());

        // A connected Wi-Fi network: type TYPE_WIFI, subtype 0, available.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Setting the shadow alone sends nothing to the frame. The broadcast carries the info
        // under the key networkInfo, and Stub.run(0) pumps the looper so the frame's receiver runs
        // before the label is read.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi));
        Stub.run(0);
        assertEquals(frame.getString(R.string.refresh), button.getText().toString());
        button.performClick();
        assertEquals(SplashFrame.class.getName(), Home.opened());
        assertTrue(frame.isFinishing());
    }
}
