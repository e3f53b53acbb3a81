package com.dorvevo.live.mob;

import com.dorvevo.live.LiveApplication;

/**
 * The application as a new process starts it. Robolectric creates one application per test in the
 * same JVM, while ServiceFactory keeps its services in a process-wide static cache; without this
 * reset a test would get the services (stores, DAOs, push manager) bound to an earlier test's
 * application.
 */
public class NewProcessApplication extends LiveApplication {

    @Override
    public void onCreate() {
        ServiceFactory.cache.clear();
        super.onCreate();
    }
}
