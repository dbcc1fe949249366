/*
 * Forwards touch events to an Updatable, dropping any that arrive within minInterval milliseconds
 * (16 by default) of the last forwarded one.
 */
package com.transsion.oraimosound.colorpicker;

import android.view.MotionEvent;

class ThrottledTouchEventHandler {
    private int minInterval = Constants.EVENT_MIN_INTERVAL;
    private Updatable updatable;
    private long lastPassedEventTime = 0;

    private ThrottledTouchEventHandler(int minInterval, Updatable updatable) {
        this.minInterval = minInterval;
        this.updatable = updatable;
    }

    ThrottledTouchEventHandler(Updatable updatable) {
        this(Constants.EVENT_MIN_INTERVAL, updatable);
    }

    void onTouchEvent(MotionEvent event) {
        if (updatable == null) return;

        long now = System.currentTimeMillis();
        // The gap must exceed minInterval: after a pass at 84 ms, an event at 100 ms is dropped
        // (16 ≤ 16), one at 101 ms passes.
        if ((now - lastPassedEventTime) <= minInterval) return;
        lastPassedEventTime = now;

        updatable.update(event);
    }
}
