// Stand-in for hjq AndroidProject's HandlerAction: runnables on one main-thread Handler, tagged with
// their owner so that the owner can drop all of its pending ones at once.
package com.hjq.base.action;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public interface HandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    default boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    default boolean postDelayed(Runnable runnable, long delayMillis) {
        return HANDLER.postAtTime(runnable, this, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    default void removeCallbacks(Runnable runnable) {
        HANDLER.removeCallbacks(runnable);
    }

    /** Drops every runnable that this owner posted and that has not run yet. */
    default void removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this);
    }
}
