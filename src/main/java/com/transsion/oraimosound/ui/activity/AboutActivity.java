/*
 * Shows the about screen with the app's version name and a link that opens the official site in
 * the in-app browser. Tapping the logo three times opens the log file screen, but only while
 * logging is enabled.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.AppConfig;

public final class AboutActivity extends AppActivity {

    /**
     * Counts logo taps and is reset only after a jump. Taps made while logging is off still add to
     * it, so the next tap opens the log screen once logging is on.
     */
    int clickCount;

    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_version)).setText(StringUtils.getString(R.string.version_s, AppUtils.getAppVersionName()));
        setOnClickListener(R.id.tv_web);

        View iv_logo = findViewById(R.id.iv_logo);
        iv_logo.setOnClickListener(v -> {
            // 日志开启时，点击 Logo 达到 3 次，就跳转到日志文件页
            if (++clickCount >= 3 && AppConfig.isLogEnable()) {
                clickCount = 0;
                startActivity(LogFileActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_web:
                BrowserActivity.start(getContext(), StringUtils.getString(R.string.url_official));
                break;
            default:
                break;
        }
    }
}
