/*
 * Contract for a source that holds a current color and accepts observers.
 */
package com.transsion.oraimosound.colorpicker;

public interface ColorObservable {
    void subscribe(ColorObserver observer);
    void unsubscribe(ColorObserver observer);
    int getColor();
}
