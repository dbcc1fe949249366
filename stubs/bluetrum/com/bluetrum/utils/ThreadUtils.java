package com.bluetrum.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Bluetrum SDK's ThreadUtils: runs work on the main looper or on one
 * background thread.
 */
public final class ThreadUtils {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "bluetrum-background");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    public static void postOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postOnBackgroundThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
