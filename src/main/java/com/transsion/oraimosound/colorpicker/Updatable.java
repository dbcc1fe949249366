/*
 * Receives each touch event that ThrottledTouchEventHandler lets through.
 */
package com.transsion.oraimosound.colorpicker;

import android.view.MotionEvent;

public interface Updatable {
    void update(MotionEvent event);
}
