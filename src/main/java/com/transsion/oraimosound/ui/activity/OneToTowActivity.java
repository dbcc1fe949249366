/*
 * Shows the one_to_tow_activity layout as a static screen; initView and initData are empty, so it
 * binds no views and loads no data.
 */
package com.transsion.oraimosound.ui.activity;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;

public final class OneToTowActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.one_to_tow_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
