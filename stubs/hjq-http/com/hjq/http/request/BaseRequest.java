// Stand-in for EasyHttp's request base: runs callbacks on the main thread while the owner lives.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

abstract class BaseRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final LifecycleOwner mOwner;

    BaseRequest(LifecycleOwner owner) {
        mOwner = owner;
    }

    final void dispatch(Runnable runnable) {
        MAIN.post(() -> {
            // This stub only drops the callbacks, and the call still runs; EasyHttp cancels the
            // owner's calls when it is destroyed.
            if (mOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }
}
