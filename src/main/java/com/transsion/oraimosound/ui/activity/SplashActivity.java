/*
 * Launch screen that asks for privacy consent and then logs in before opening MainTabActivity.
 * After a delay it calls checkLogin straight away when the stored agree_privacy flag is set;
 * otherwise it shows a bottom, non-cancelable consent dialog whose message links to the privacy
 * and policy pages. checkLogin runs either autoLogin with the stored email and password or a
 * visitor login. On success, AccountManager.loginSucceed takes the token, and its callback opens
 * the main tabs and finishes this screen. On failure, a retry dialog repeats the same login, while
 * ignoring still enters the app through loginSucceed with an empty token.
 */
package com.transsion.oraimosound.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResultException;
import com.hjq.http.listener.HttpCallback;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.UserLoginApi;
import com.transsion.oraimosound.http.api.VisitorLoginApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.ui.dialog.MessageDialog;

/**
 *    desc   : 启动页
 */
public final class SplashActivity extends AppActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // An optional "data" extra carries an error message that is shown at once; when present it
        // also doubles the delay before consent or login, from 800 to 1600 ms.
        String data = getString("data");
        if (!TextUtils.isEmpty(data)) {
            DialogUtils.showError(this, data, null);
        }

        postDelayed(() -> {
            // The consent flag persists in SPUtils, so the dialog appears only until the user
            // agrees once.
            if (SPUtils.getInstance().getBoolean("agree_privacy")) {
                checkLogin();
            } else {
                MessageDialog.Builder builder = new MessageDialog.Builder(getContext())
                        .setTitle(R.string.user_privacy_agreement)
                        .setCancel(R.string.disagree)
                        .setConfirm(R.string.agree)
                        .setGravity(Gravity.BOTTOM)
                        .setCancelable(false)
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // The flag is saved before logging in, so later launches skip the
                                // dialog even if this login fails.
                                SPUtils.getInstance().put("agree_privacy", true);
                                checkLogin();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // Declining closes the splash without logging in; the dialog is
                                // not cancelable and back presses are ignored, so this and
                                // agreeing are the only ways out.
                                finish();
                            }
                        });
                // Builds the message text with two clickable spans in the accent color, each
                // opening BrowserActivity on a URL string resource.
                SpanUtils.with(builder.getMessageView())
                        .append(StringUtils.getString(R.string.privacy_dialog_1))
                        .append(" ")
                        .append(StringUtils.getString(R.string.privacy_dialog_2))
                        .setClickSpan(ColorUtils.getColor(R.color.common_accent_color), false,view -> BrowserActivity.start(getContext(), StringUtils.getString(R.string.url_privacy)))
                        .append(" ")
                        .append(StringUtils.getString(R.string.or))
                        .append(" ")
                        .append(StringUtils.getString(R.string.privacy_dialog_3))
                        .setClickSpan(ColorUtils.getColor(R.color.common_accent_color), false,view -> BrowserActivity.start(getContext(), StringUtils.getString(R.string.url_policy)))
                        .append(StringUtils.getString(R.string.privacy_dialog_4))
                        .create();
                // A transparent highlight color keeps a tapped span from showing the default
                // selection highlight.
                builder.getMessageView().setHighlightColor(ColorUtils.getColor(R.color.transparent));
                builder.show();
            }
        }, TextUtils.isEmpty(data) ? 800 : 1600);
    }

    /**
     * 检查登录
     */
    final void checkLogin() {
        if (AccountManager.isAutoLogin()) {
            autoLogin();
        } else {
            visitorLogin();
        }
    }

    /**
     * 访客登录
     */
    private void visitorLogin() {
        EasyHttp.post(this)
                .api(new VisitorLoginApi())
                .request(new HttpCallback<HttpData<VisitorLoginApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<VisitorLoginApi.Bean> data) {
                        // A missing body or payload is handled like a failed request and routed to
                        // onFail, so the retry dialog appears.
                        if (data == null || data.getData() == null) {
                            onFail(new Exception());
                        } else {
                            // Visitor login passes empty email and password with the returned
                            // token; the trailing callback starts MainTabActivity and finishes the
                            // splash.
                            AccountManager.loginSucceed(SplashActivity.this, "", "", data.getData().getToken(), false, false, dialog -> {
                                startActivity(MainTabActivity.class);
                                finish();
                            });
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        DialogUtils.showConfirm(getActivity(), R.string.network_error, R.string.network_error_check_retry, R.string.retry, R.string.ignore, new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // Retry sends the visitor login again and can show this dialog
                                // again, so failures repeat until the user picks ignore.
                                visitorLogin();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // Ignore still enters the app, calling loginSucceed with an empty
                                // token.
                                AccountManager.loginSucceed(SplashActivity.this, "", "", "", false, false, dialog1 -> {
                                    startActivity(MainTabActivity.class);
                                    finish();
                                });
                            }
                        });
                    }
                });
    }

    /**
     * 自动登录
     */
    final void autoLogin() {
        // The callbacks below capture these credentials; a retry calls autoLogin again, which
        // reads them anew.
        String email = AccountManager.getEmail();
        String password = AccountManager.getPassword();
        EasyHttp.post(this)
                .api(new UserLoginApi(email, password))
                .request(new HttpCallback<HttpData<UserLoginApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserLoginApi.Bean> data) {
                        if (data == null || data.getData() == null) {
                            onFail(new Exception());
                            return;
                        }
                        // Stores the credentials with the new token; the first flag is true here
                        // and false on the visitor path.
                        AccountManager.loginSucceed(SplashActivity.this, email, password, data.getData().getToken(), true, false, dialog -> {
                            startActivity(MainTabActivity.class);
                            finish();
                        });
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Runs the base HttpCallback failure handling first, which the visitor
                        // path does not do.
                        super.onFail(e);
                        try {
                            // If the exception's data is not an HttpData, the cast throws and the
                            // catch falls through to the retry dialog. Status 30108 skips the
                            // dialog and enters the app after 1500 ms with the stored credentials
                            // and an empty token.
                            if (e instanceof ResultException && ((HttpData<?>) ((ResultException) e).getData()).getStatus() == 30108) {
                                postDelayed(() -> {
                                    AccountManager.loginSucceed(SplashActivity.this, email, password, "", true, false, dialog -> {
                                        startActivity(MainTabActivity.class);
                                        finish();
                                    });
                                }, 1500);
                                return;
                            }
                        } catch (Exception ex) {
                            // This only fills in the stack trace; the error is otherwise dropped
                            // and the retry path below runs.
                            ex.fillInStackTrace();
                        }
                        // Any other failure shows the retry dialog after 1500 ms; ignore enters
                        // the app with the credentials and an empty token.
                        postDelayed(() -> {
                            DialogUtils.showConfirm(getActivity(), R.string.network_error, R.string.network_error_check_retry, R.string.retry, R.string.ignore, new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    autoLogin();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    AccountManager.loginSucceed(SplashActivity.this, email, password, "", true, false, dialog1 -> {
                                        startActivity(MainTabActivity.class);
                                        finish();
                                    });
                                }
                            });
                        }, 1500);
                    }
                });
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        // 隐藏状态栏和导航栏
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    /**
     * The empty override blocks back navigation while on the splash.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void initActivity() {
        // Not the task root and started again from the launcher: close this duplicate instance
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }

        // Base setup runs only for a task-root instance, or for one not started from the launcher.
        super.initActivity();
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
