package com.dorvevo.live.user;

import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.mob.ServiceFactory;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as a device starts it, with none of the services of an earlier test's app: the
 * program's ServiceFactory keeps its services (preferences, database, task layer, modules) in a
 * static cache, which outlives the app in Robolectric's shared sandbox and would hand the next app
 * the previous one's services, bound to the previous app.
 */
public class FreshApplication extends LiveApplication {

    @Override
    public void onCreate() {
        forgetServices();
        super.onCreate();
    }

    /** Robolectric ends each test's app here; the next test's app, of any test, starts clean. */
    @Override
    public void onTerminate() {
        super.onTerminate();
        forgetServices();
    }

    private static void forgetServices() {
        try {
            Field cache = ServiceFactory.class.getDeclaredField("cache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
