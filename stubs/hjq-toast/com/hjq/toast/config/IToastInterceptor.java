// Stand-in for ToastUtils' IToastInterceptor (pre-v12): sees each toast text before it is shown.
package com.hjq.toast.config;

public interface IToastInterceptor {

    /** Returns true to keep the toast from being shown. */
    boolean intercept(CharSequence text);
}
