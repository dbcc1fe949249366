/*
 * Keeps a list of listeners of type T and runs a given action on each of them, inline when already
 * on the main thread and otherwise via a Handler. Subclasses call postCbEvent from their interface
 * methods. The list is read only when the action runs, as a fresh copy, so listeners may add or
 * remove themselves during dispatch.
 */
package com.jieli.bluetooth.tool.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CbBasicHelper<T> {

    private final List<T> callbacks = new ArrayList<>();

    private final Handler uiHandler;

    public CbBasicHelper(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public CbBasicHelper() {
        this(new Handler(Looper.getMainLooper()));
    }

    /**
     * Returns true when the callback is already present, so duplicates are ignored and only null
     * yields false.
     */
    public boolean addCallback(T callback) {
        if (callback == null) return false;
        boolean exists = callbacks.contains(callback);
        if (!exists) {
            return callbacks.add(callback);
        }
        return exists;
    }

    public boolean removeCallback(T callback) {
        if (callback == null || callbacks.isEmpty()) {
            return false;
        }
        return callbacks.remove(callback);
    }

    public void release() {
        callbacks.clear();
        // Passing null removes every pending task on the handler, including ones this helper did
        // not post.
        uiHandler.removeCallbacksAndMessages(null);
    }

    protected void postCbEvent(ICallbackHandler<T> handler) {
        if (handler == null) return;
        Runnable runnable = new CallbackRunnable<>(callbacks, handler);
        // The test is against the main looper, not the handler's own looper.
        boolean isMainThread = Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
        if (isMainThread) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    private static class CallbackRunnable<T> implements Runnable {
        private final ICallbackHandler<T> mHandler;
        private final List<T> callbacks;

        CallbackRunnable(List<T> callbacks, ICallbackHandler<T> handler) {
            this.callbacks = callbacks;
            this.mHandler = handler;
        }

        @Override
        public void run() {
            if (mHandler == null || callbacks.isEmpty()) return;
            List<T> cbs = new ArrayList<>(callbacks);
            for (T callback : cbs) {
                mHandler.onCallback(callback);
            }
        }
    }

    public interface ICallbackHandler<T> {
        void onCallback(T callback);
    }
}
