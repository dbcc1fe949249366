// Stand-in for the uni-app SDK's UniSDKInstance: the page instance a module is created on. Here it
// holds the host's activity and runs code on the main thread; the uni-app runtime is not rebuilt.
package io.dcloud.feature.uniapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UniSDKInstance {

    private final Context mContext;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    /** The context the page runs in: the host's activity. */
    public Context getContext() {
        return mContext;
    }

    /** Runs at once on the main thread, else posts to it. */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }
}
