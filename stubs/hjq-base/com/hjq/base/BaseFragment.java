// Stand-in for hjq AndroidProject's BaseFragment: inflates its layout, runs initView/initData on the
// first resume, and tells later resumes apart (the host activity came back, or this page was shown).
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.hjq.base.action.ClickAction;
import com.hjq.base.action.HandlerAction;

public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements ClickAction, HandlerAction {

    private A mActivity;
    private View mRootView;
    private boolean mLoaded;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (A) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLoaded = false;
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mLoaded) {
            mLoaded = true;
            initView();
            initData();
            onFragmentResume(true);
        } else if (mActivity.getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            // Resumed together with its activity (the activity is not resumed yet).
            onActivityResume();
        } else {
            onFragmentResume(false);
        }
    }

    protected void onFragmentResume(boolean first) {
    }

    protected void onActivityResume() {
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public A getAttachActivity() {
        return mActivity;
    }

    @Override
    public <V extends View> V findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    public void startActivityForResult(Intent intent, BaseActivity.OnActivityCallback callback) {
        mActivity.startActivityForResult(intent, callback);
    }

    @Override
    public void onDestroy() {
        removeCallbacks();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
