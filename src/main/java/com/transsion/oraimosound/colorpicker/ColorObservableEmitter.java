/*
 * Keeps the last color and passes each onColor call to the registered observers in subscription
 * order.
 */
package com.transsion.oraimosound.colorpicker;

import java.util.ArrayList;
import java.util.List;

class ColorObservableEmitter implements ColorObservable {
    private int color;
    /**
     * Duplicates are allowed, so an observer subscribed twice is called twice; null is ignored on
     * subscribe and unsubscribe.
     */
    private List<ColorObserver> observers = new ArrayList<>();

    @Override
    public void subscribe(ColorObserver observer) {
        if (observer==null)
            return;
        observers.add(observer);
    }

    @Override
    public void unsubscribe(ColorObserver observer) {
        if (observer==null)
            return;
        observers.remove(observer);
    }

    @Override
    public int getColor() {
        // Returns 0 until onColor is first called.
        return color;
    }

    void onColor(int color, boolean fromUser, boolean isBottom) {
        this.color = color;
        for (ColorObserver observer : observers) {
            observer.onColor(color, fromUser, isBottom);
        }
    }
}
