package com.dorvevo.live;

import com.dorvevo.live.mob.ServiceFactory;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application Robolectric builds for each test in place of LiveApplication (it picks a class
 * named Test + the application's name). On a device each start of the app is a new process; here
 * the tests share one, so the services that ServiceFactory keeps in its static cache would still
 * belong to an earlier test's application and send its messages there. They are dropped before the
 * application starts.
 */
public class TestLiveApplication extends LiveApplication {

    @Override
    public void onCreate() {
        try {
            Field cache = ServiceFactory.class.getDeclaredField("cache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
