/*
 * Statement screen with two rows, privacy and policy. Each row opens BrowserActivity with a URL
 * read from string resources.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;

/**
 *    desc   : 声明页面
 */
public final class StatementActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.statement_activity;
    }

    @Override
    protected void initView() {

        // Only these two rows are routed to onClick.
        setOnClickListener(R.id.layout_privacy, R.id.layout_policy);
    }

    @Override
    protected void initData() {

    }

    /**
     * A click on any other view does nothing.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_privacy) {
            BrowserActivity.start(getContext(), StringUtils.getString(R.string.url_privacy));
        } else if (view.getId() == R.id.layout_policy) {
            BrowserActivity.start(getContext(), StringUtils.getString(R.string.url_policy));
        }
    }

}
