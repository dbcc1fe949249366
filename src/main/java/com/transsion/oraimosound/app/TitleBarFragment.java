package com.transsion.oraimosound.app;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Fragment that may set the status bar itself while it is shown (a page of the main tabs).
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> {

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            // Applied on every resume, so a tab shown again restores the status bar after another
            // page has changed it.
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    /**
     * True: this fragment sets the status bar when it is resumed.
     */
    public boolean isStatusBarEnabled() {
        return false;
    }
}
