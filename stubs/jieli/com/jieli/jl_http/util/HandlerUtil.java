// Stand-in for the JieLi HTTP library (not served): runs results on the main thread.
package com.jieli.jl_http.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
