package com.dorvevo.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvevo.stub.StubServer;

import java.io.File;
import java.net.BindException;
import java.time.Duration;

/** The stub backend for the tests, started once per JVM on the app's port, and a clock helper. */
public final class Stub {

    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = new StubServer(new File("src/test/resources/stub-data.json"), 80, 443);
                server.start();
            } catch (BindException e) {
                throw new IllegalStateException("port 80 is taken", e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the main looper for the given time, letting the app's worker threads answer. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + Math.max(millis, 0) + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private Stub() {
    }
}
