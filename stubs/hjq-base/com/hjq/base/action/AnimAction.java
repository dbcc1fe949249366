// Stand-in for hjq AndroidProject's AnimAction: window animation styles for dialogs.
package com.hjq.base.action;

public interface AnimAction {

    /** Scale-and-fade, as the platform's dialog animation. */
    int ANIM_IOS = android.R.style.Animation_Dialog;
}
