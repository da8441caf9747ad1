/*
 * Starts and stops one shared stub HTTP server that serves files from a local data directory. The
 * wait helper polls a condition while it keeps Robolectric's main looper running, so work posted
 * back to the main thread can finish during the wait.
 */
package com.cyrarex.linmedia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrarex.linmedia.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The stub server for the tests, and a bounded wait that runs the main looper meanwhile. */
public final class TestServer {
    /**
     * Holds the server from the most recent start; stop uses it, so start must run first.
     */
    private static HttpServer server;

    public static void start() throws IOException {
        server = StubServer.start(StubServer.PORT, new File("stubs/server/data"));
    }

    public static void stop() {
        server.stop(0);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Bounds the wait at ten seconds of wall time. Each round advances the looper clock by 20
        // ms and sleeps 20 ms so background threads also make progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Runs whatever was posted in the same moment the condition turned true, so callers see a
        // settled main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
