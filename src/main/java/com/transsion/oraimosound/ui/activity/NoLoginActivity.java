/*
 * Entry screen for a user who is not logged in, offering login, registration or visitor mode.
 * initData first shows a bottom privacy dialog that cannot be dismissed until the user agrees, and
 * it keeps showing this dialog until "agree_privacy" is saved. It then calls checkNetwork and
 * shows any error text passed in the "data" extra. Visitor mode posts VisitorLoginApi, and
 * VisitorLoginCallback handles the reply.
 */
package com.transsion.oraimosound.ui.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.CheckNet;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.VisitorLoginApi;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.ui.dialog.MessageDialog;

public final class NoLoginActivity extends AppActivity {



    /**
     * The body is empty, so any effect of calling it comes from the CheckNet annotation.
     */
    @CheckNet
    private void checkNetwork() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            startActivity(LoginActivity.class);
        } else if (view.getId() == R.id.btn_register) {
            startActivity(RegisterActivity.class);
        } else if (view.getId() == R.id.tv_visitor_mode) {
            visitorModeLogin();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.no_login_activity;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.btn_login, R.id.btn_register, R.id.tv_visitor_mode);
    }

    @Override
    protected void initData() {
        // getBoolean returns false for a missing key, so the dialog appears on first launch and
        // every launch until Agree is tapped.
        if (!SPUtils.getInstance().getBoolean("agree_privacy")) {
            MessageDialog.Builder builder = new MessageDialog.Builder(getContext())
                    .setTitle(R.string.user_privacy_agreement)
                    .setCancel(R.string.disagree)
                    .setConfirm(R.string.agree)
                    .setGravity(Gravity.BOTTOM);
            // Back and outside taps cannot dismiss it, so the user must either agree or disagree.
            builder.setCancelable(false);
            builder.setListener(new MessageDialog.OnListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    // Saving the flag stops the dialog from appearing on later launches.
                    SPUtils.getInstance().put("agree_privacy", true);
                }

                @Override
                public void onCancel(BaseDialog dialog) {
                    // Disagreeing closes the screen without saving anything.
                    finish();
                }
            });
            // The message is built from string pieces, two of which are clickable spans that open
            // BrowserActivity with the privacy and policy URLs.
            SpanUtils.with(builder.getMessageView())
                    .append(StringUtils.getString(R.string.privacy_dialog_1))
                    .append(" ")
                    .append(StringUtils.getString(R.string.privacy_dialog_2))
                    .setClickSpan(ColorUtils.getColor(R.color.common_accent_color), false, view -> BrowserActivity.start(getContext(), StringUtils.getString(R.string.url_privacy)))
                    .append(" ")
                    .append(StringUtils.getString(R.string.or))
                    .append(" ")
                    .append(StringUtils.getString(R.string.privacy_dialog_3))
                    .setClickSpan(ColorUtils.getColor(R.color.common_accent_color), false, view -> BrowserActivity.start(getContext(), StringUtils.getString(R.string.url_policy)))
                    .append(StringUtils.getString(R.string.privacy_dialog_4))
                    .create();
            // A transparent highlight keeps a tapped span from showing a colored background.
            builder.getMessageView().setHighlightColor(ColorUtils.getColor(R.color.transparent));
            builder.show();
        }

        checkNetwork();

        showTip();
    }

    private void showTip() {
        String data = getString("data");
        // Only a non-empty "data" extra is shown, as an error dialog with no listener.
        if (!TextUtils.isEmpty(data))
            DialogUtils.showError(this,data,null);

    }


    private void visitorModeLogin() {
        // The activity is passed twice to the callback, as the screen to finish and as the
        // OnHttpListener.
        EasyHttp.post(this)
                .api(new VisitorLoginApi())
                .request(new VisitorLoginCallback(this, this));
    }
}
