/*
 * Gives implementing screens two toast methods, one for text and one for a string resource, each
 * passed to ToastUtils.show.
 */
package com.transsion.oraimosound.action;

import androidx.annotation.StringRes;

import com.hjq.toast.ToastUtils;

/**
 * Toasts for screens.
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(@StringRes int id) {
        ToastUtils.show(id);
    }
}
