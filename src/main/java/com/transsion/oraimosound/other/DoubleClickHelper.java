package com.transsion.oraimosound.other;

import android.os.SystemClock;

/**
 * Tells whether a call follows the previous one within a short time (a double press).
 */
public final class DoubleClickHelper {

    private static final long INTERVAL = 1500;

    private static long sLastTime;

    /**
     * Only the second of two calls within INTERVAL milliseconds of elapsedRealtime returns true.
     * This clock ignores changes to the wall clock.
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean doubleClick = sLastTime != 0 && now - sLastTime < INTERVAL;
        // A detected double press resets the timer to 0, so a third quick press starts a new pair
        // instead of firing again.
        sLastTime = doubleClick ? 0 : now;
        return doubleClick;
    }
}
