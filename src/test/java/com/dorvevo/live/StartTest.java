package com.dorvevo.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvevo.live.frame.MainFrame;
import com.dorvevo.live.frame.SplashFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Stub.server();
    }

    @Test
    public void splashOpensMainFrame() {
        SplashFrame splash = Robolectric.buildActivity(SplashFrame.class).setup().get();
        Stub.run(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainFrame.class.getName(), next.getComponent().getClassName());
    }
}
