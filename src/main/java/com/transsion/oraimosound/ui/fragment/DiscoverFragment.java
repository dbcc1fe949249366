/*
 * Discovery tab page hosted by MainTabActivity, which inflates its layout, sends taps on three
 * entry views to onClick, where they are told apart by view id, and enables the status bar.
 */
package com.transsion.oraimosound.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.TitleBarFragment;
import com.transsion.oraimosound.ui.activity.MainTabActivity;

/**
 * 发现 fragment
 */
public final class DiscoverFragment extends TitleBarFragment<MainTabActivity> {
    public static DiscoverFragment newInstance() {
        return new DiscoverFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discover_fragment;
    }

    @Override
    protected void initView() {
        // Any new entry view must also be listed here before onClick can tell it apart by id.
        setOnClickListener(R.id.layout_ai_chat,R.id.layout_ai_real_time,R.id.layout_ai_voice_prompt);
    }

    @Override
    protected void initData() {
    }

    @Override
    @SingleClick
    public void onClick(View view) {

        if (view.getId() == R.id.layout_ai_chat){
        }
    }


    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * Starts the given activity through an explicit Intent built from this fragment's context.
     */
    private void jumpActivity(Class<?> clzz){
        Intent intent = new Intent(getContext(),clzz);
        startActivity(intent);
    }

}
