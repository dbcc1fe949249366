package com.transsion.oraimosound.app;

import androidx.annotation.StringRes;

import com.hjq.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments: the host's wait dialog and EventBus registration.
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A> {

    @Override
    public void onResume() {
        // Registered once its views are set up (on the first resume).
        super.onResume();
        // onResume runs on every resume. The check keeps it to a single registration, since
        // EventBus throws on a second one.
        if (isUseEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * True: the fragment has @Subscribe methods and is registered with EventBus from its first
     * resume until it is destroyed.
     */
    protected boolean isUseEventBus() {
        return false;
    }

    public boolean isShowDialog() {
        // A detached fragment reports no dialog.
        return getAttachActivity() != null && getAttachActivity().isShowDialog();
    }

    public void showDialogMsg(@StringRes int id) {
        if (getAttachActivity() != null) {
            getAttachActivity().showDialogMsg(id);
        }
    }

    public void hideDialog() {
        if (getAttachActivity() != null) {
            getAttachActivity().hideDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onResume. A fragment that never resumed was never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
