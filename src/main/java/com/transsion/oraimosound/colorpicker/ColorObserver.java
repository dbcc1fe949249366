/*
 * Callback that receives a color int plus two flags passed through from the emitter.
 */
package com.transsion.oraimosound.colorpicker;

public interface ColorObserver {
    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
