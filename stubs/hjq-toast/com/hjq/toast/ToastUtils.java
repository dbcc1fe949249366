// Stand-in for ToastUtils (pre-v12): shows an android.widget.Toast on the main thread, after the
// interceptor has seen the text.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hjq.toast.config.IToastInterceptor;

public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Application sApplication;
    private static IToastInterceptor sInterceptor;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void setInterceptor(IToastInterceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static void show(int id) {
        show(sApplication.getText(id));
    }

    /**
     * Empty text still makes a toast here, while ToastUtils ignores it.
     */
    public static void show(CharSequence text) {
        if (sInterceptor != null && sInterceptor.intercept(text)) {
            return;
        }
        MAIN.post(() -> Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show());
    }
}
