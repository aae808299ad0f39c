package com.tordabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Starts the API server stand-in once and points the app at it; waits for answers by running the
 * main looper.
 */
public final class TestSupport {
    private static ApiServer server;

    public static synchronized void useServer() throws IOException {
        if (server == null) {
            server = ApiServer.start();
        }
        System.setProperty("api.server", server.url());
    }

    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idleFor(10);
        }
    }

    /** Runs the main looper for a while, so that an answer that would come has come. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
