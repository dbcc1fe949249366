/*
 * Base activity that wires shared screen services. The base context is wrapped for the chosen
 * language, and subclasses that opt in are registered with EventBus from onCreate until onDestroy.
 * initLayout connects the first TitleBar found in the content view to the click handlers and
 * applies the status-bar settings, which are built lazily once. A single wait-dialog builder is
 * reused; HTTP callbacks show it when a request starts and hide it when it ends, and failures are
 * shown as toasts.
 */
package com.transsion.oraimosound.app;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.language.MultiLanguages;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.action.ToastAction;
import com.transsion.oraimosound.ui.dialog.WaitDialog;

import org.greenrobot.eventbus.EventBus;

import okhttp3.Call;

/**
 * Base of the app's screens: title bar, status bar, wait dialog, EventBus and HTTP callbacks.
 */
public abstract class AppActivity extends BaseActivity
        implements ToastAction, OnTitleBarListener, OnHttpListener<Object> {

    /**
     * Holds the first bar found; a null result is not kept, so the search repeats until a bar
     * exists.
     */
    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;
    /**
     * Created on the first showDialog and reused after that.
     */
    private WaitDialog.Builder mDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // MultiLanguages wraps the context, so this screen's resources resolve in the language it
        // holds.
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opt-in, because EventBus throws when registering an object with no @Subscribe methods.
        if (isUseEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        // Runs after super.initLayout, once the content view and its title bar exist.
        getStatusBarConfig().init();
        if (getTitleBar() != null) {
            // ImmersionBar.setTitleBar offsets the bar by the status-bar height, so it is not
            // drawn beneath the status bar.
            ImmersionBar.setTitleBar(this, getTitleBar());
        }
    }

    /**
     * True: the screen has @Subscribe methods and is registered with EventBus while it lives.
     */
    protected boolean isUseEventBus() {
        return false;
    }

    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            // Built once; subclasses change it by overriding createStatusBarConfig.
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this).statusBarDarkFont(true);
    }

    /**
     * The first TitleBar in the content view, or null.
     */
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            mTitleBar = findTitleBar(findViewById(android.R.id.content));
        }
        return mTitleBar;
    }

    private static TitleBar findTitleBar(View view) {
        // Depth-first in child order, so the first bar found in layout order wins.
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar titleBar = findTitleBar(group.getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    public void setRightTitle(@StringRes int id) {
        if (getTitleBar() != null) {
            getTitleBar().setRightTitle(id);
        }
    }

    @Override
    public void onLeftClick(View view) {
        // The left title button acts like the back key.
        onBackPressed();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    public void showDialog() {
        showDialog(getString(R.string.base_loading), false);
    }

    public void showDialogMsg(@StringRes int id) {
        showDialog(getString(id), false);
    }

    public void showDialog(String message, boolean cancelable) {
        // A finishing or destroyed activity has no window to show the dialog in.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new WaitDialog.Builder(this);
        }
        // Message and cancelable are updated even when the dialog is already showing, so a second
        // call changes its text.
        mDialog.setMessage(message);
        mDialog.setCancelable(cancelable);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void updateDialogMsg(String message) {
        // Does nothing before the first showDialog has created the builder.
        if (mDialog != null) {
            mDialog.setMessage(message);
        }
    }

    public void hideDialog() {
        if (isShowDialog()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // A null or empty exception message falls back to the generic request-failed text.
        toast(TextUtils.isEmpty(e.getMessage()) ? getString(R.string.base_request_failed) : e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away, so the dialog does not outlive its window.
        hideDialog();
        // Checks isRegistered instead of isUseEventBus, so unregistering happens only when
        // registering did.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
