// Stand-in for Google Play services' Task: a finished operation with its result or its failure.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult mResult;
    private final Exception mException;

    /** A task that ended with result, or failed with exception when that is not null. */
    public Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    /**
     * Null on failure, where Play services' Task throws.
     */
    public TResult getResult() {
        return mResult;
    }

    /** The listener is called on the main thread. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
