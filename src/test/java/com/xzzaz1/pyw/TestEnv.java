/*
 * Gives the tests one shared ServerStub per sandbox and a polling wait. server() starts the stub
 * on first use and, on every call, points the pyw.server system property at it, so tests call it
 * again to undo temporary redirects. closedOrigin() gives an address that refuses connections, and
 * waitFor() alternates between running the paused main looper and checking a condition until a
 * ten-second deadline.
 */
package com.xzzaz1.pyw;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stub.ServerStub;

/**
 * Shared by the tests: one server stand-in per test sandbox, the client's pyw.server setting
 * pointed at it, and a wait that runs the paused main looper while the SDK's network threads work.
 */
public final class TestEnv {
    /**
     * The stub is held in a static field, so it lives as long as the class loader: tests in one
     * Robolectric sandbox share it and its recorded requests.
     */
    private static ServerStub server;

    private TestEnv() {
    }

    public static synchronized ServerStub server() {
        if (server == null) {
            // Port 0 lets the system pick a free port, and the stub's origin reports the port it
            // got.
            server = ServerStub.start(0);
        }
        // The property is set on every call, not only when starting, so a test that points
        // pyw.server elsewhere can restore it by calling server().
        System.setProperty("pyw.server", server.origin());
        return server;
    }

    /** An origin on this machine where nothing listens, for requests that must fail to connect. */
    public static String closedOrigin() {
        // Binding port 0 reserves a free port only while the socket is open. Closing it at the end
        // of the try leaves the port with nothing listening.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so results that other threads post to the
            // main thread are delivered before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again before failing, so the test runner can still see
                // the interruption.
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }
}
