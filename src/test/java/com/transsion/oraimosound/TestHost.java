package com.transsion.oraimosound;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.Server;

/**
 * What Start and the tests do as the app's host: start the replacement server and point the app
 * at it, and run the main looper while the app's background threads (requests, devices) work.
 */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the replacement server and points the app at it (system property app.host). */
    public static Server startServer() {
        Server server = Server.start();
        System.setProperty("app.host", server.url);
        return server;
    }

    /** Runs the main looper for the given time of its clock, giving background threads real time too. */
    public static void run(long millis) {
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, millis - done)));
            sleep(5);
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 s of real time. */
    public static void runUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    /** Runs the main looper until a dialog other than the given one shows and has the given view. */
    public static Dialog awaitDialog(Dialog previous, int viewId) {
        runUntil("a dialog with view " + Integer.toHexString(viewId), () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest != previous && latest.isShowing() && latest.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
