/*
 * Logs each toast's text with the source file and line of the first caller outside the toast
 * classes, when app logging is enabled; the toast itself is never blocked.
 */
package com.transsion.oraimosound.other;

import com.hjq.toast.ToastUtils;
import com.hjq.toast.config.IToastInterceptor;
import com.transsion.oraimosound.action.ToastAction;

import timber.log.Timber;

/**
 * 吐司显示日志拦截器
 */
public final class ToastLogInterceptor implements IToastInterceptor {

    @Override
    public boolean intercept(CharSequence text) {
        // 显示吐司时打印一个日志
        if (AppConfig.isLogEnable()) {
            // A new Throwable captures the current stack, and frames from index 2 upward are
            // scanned for the real caller.
            final StackTraceElement[] stackTraceElement = new Throwable().getStackTrace();
            // 跳过拦截器自身和吐司框架的调用帧
            int index = 2;
            while (stackTraceElement.length > index && index < stackTraceElement.length) {
                StackTraceElement element = stackTraceElement[index];
                int lineNumber = element.getLineNumber();
                String className = element.getClassName();

                // Frames without line info are skipped, as are frames whose class name starts with
                // ToastUtils or ToastAction, which also covers their nested classes.
                if (lineNumber > 0 && !className.startsWith(ToastUtils.class.getName()) && !className.startsWith(ToastAction.class.getName())) {
                    Timber.tag("ToastUtils");
                    Timber.i("(" + element.getFileName() + ":" + lineNumber + ") " + text.toString());
                    return false;
                }
                index++;
            }
        }
        return false;
    }
}
