/*
 * Declares a screen that only supplies its layout resource and leaves its view and data setup
 * hooks empty.
 */
package com.transsion.oraimosound.ui.activity;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;

public final class CopyActivity extends AppActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.copy_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
