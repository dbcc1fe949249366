/*
 * Final step of a password reset: it takes the email and code passed in by start, has the user
 * type a new password twice, and posts all four values through ForgotPasswordApi. checkPassword is
 * the single place that validates the two fields and paints their error state. Focus loss calls it
 * for live feedback, and confirm calls it before sending. The isAutoCheckInput flag is shared by
 * the focus listeners and resetPasswordText, and it mutes the focus checks while the fields are
 * cleared by code. On success a dialog leads back to LoginActivity, while a same-as-old-password
 * reply offers to clear the fields instead.
 */
package com.transsion.oraimosound.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResultException;
import com.hjq.http.listener.HttpCallback;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.ForgotPasswordApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.AppConfig;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.ui.dialog.StatusMessageDialog;
import com.transsion.oraimosound.widget.PasswordEditTextLayout;

/**
 * 找回密码第三个页面
 */
public final class PasswordForget3Activity extends AppActivity{

    private View layout_password;
    private View layout_password2;
    private PasswordEditTextLayout et_password;
    private PasswordEditTextLayout et_password2;
    private TextView tv_password_hint;
    private TextView tv_password2_hint;
    private Button btn_confirm;

    /**
     * When false, focus changes on either field skip validation; only resetPasswordText turns it
     * off, and only for 300 ms.
     */
    boolean isAutoCheckInput = true;

    String mEmail;
    String mCode;

    /**
     * Email and code travel as extras under "email" and "code", the same keys initData reads back.
     */
    public static void start(Context context,  String email, String code) {
        Intent intent = new Intent(context, PasswordForget3Activity.class);
        intent.putExtra("email", email);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.password_forget_3_activity;
    }

    @Override
    protected void initView() {
        layout_password = findViewById(R.id.layout_password);
        layout_password2 = findViewById(R.id.layout_password2);
        et_password = findViewById(R.id.et_password);
        et_password2 = findViewById(R.id.et_password2);
        tv_password_hint = findViewById(R.id.tv_password_hint);
        tv_password2_hint = findViewById(R.id.tv_password2_hint);
        btn_confirm = findViewById(R.id.btn_confirm);


        setOnClickListener(btn_confirm);
        // Leaving the first field checks only that field (isImportPassword true), so the second
        // field's error is not shown before the user reaches it; input is trimmed for these live
        // checks.
        et_password.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && isAutoCheckInput) {
                checkPassword(true, et_password.getEditText().getText().toString().trim(), et_password2.getEditText().getText().toString().trim(), false);
            }
        });

        // Leaving the second field checks both fields and whether they match.
        et_password2.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && isAutoCheckInput) {
                checkPassword(false, et_password.getEditText().getText().toString().trim(), et_password2.getEditText().getText().toString().trim(), false);
            }
        });

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_confirm) {
            confirm();
        }
    }

    @Override
    protected void initData() {
        mEmail = getString("email");
        mCode = getString("code");
        // Debug builds prefill both fields with the same sample so the confirm path can be run
        // without typing.
        if (AppConfig.isDebug()) {
            et_password.getEditText().setText("Example123@");
            et_password2.getEditText().setText("Example123@");
        }
    }


    private boolean checkInput() {
        boolean valid = false;
        // The text is not trimmed here, so what is validated is exactly what confirm sends.
        valid = checkPassword(false, et_password.getEditText().getText().toString(), et_password2.getEditText().getText().toString(), false);

        if (!valid) {
            return false;
        }

        return true;
    }

    private void confirm() {

        if (!checkInput()) {
            return;
        }
        String importPassword = et_password.getEditText().getText().toString();
        String reEnterPassword = et_password2.getEditText().getText().toString();

        hideKeyboard(getCurrentFocus());
        EasyHttp.post(this)
                .api(new ForgotPasswordApi(mEmail, mCode, importPassword, reEnterPassword))
                .request(new HttpCallback<HttpData<ForgotPasswordApi.Bean>>(this){
                    @Override
                    public void onSucceed(HttpData<ForgotPasswordApi.Bean> data) {
                        if (data != null) {
                            // Only when the response body is non-null, the new password is kept in
                            // the account preferences and auto-login is switched off.
                            AccountManager.getAccountSP().put("password", importPassword);
                            AccountManager.getAccountSP().put("isAutoLogin", false);
                        }
                        new StatusMessageDialog.Builder(getContext())
                                .setIcon(R.mipmap.ic_tips_success)
                                .setMessage(R.string.password_change_successfully)
                                .setConfirm(R.string.login)
                                .setListener(dialog -> {
                                    // An existing LoginActivity in the back stack is reused, and
                                    // one is started only otherwise; finishOtherActivities then
                                    // closes every other activity, this one included.
                                    if (!ActivityUtils.isActivityExistsInStack(LoginActivity.class)) {
                                        ActivityUtils.startActivity(LoginActivity.class);
                                    }
                                    ActivityUtils.isActivityExistsInStack(MainTabActivity.class);
                                    ActivityUtils.finishOtherActivities(LoginActivity.class, true);

                                }).show();
                    }

                    @Override
                    public void onFail(Exception e) {
                        if (e instanceof ResultException) {
                            ResultException resultException = (ResultException) e;
                            if (resultException.getData() instanceof HttpData) {
                                HttpData httpData = (HttpData) resultException.getData();
                                if (httpData != null) {
                                    int code = httpData.getStatus();
                                    // Status 30107 is the one reply handled here: its dialog
                                    // button clears both fields for a new attempt, and the return
                                    // skips the default failure handling. Every other failure,
                                    // including errors that are not a ResultException, falls
                                    // through to super.onFail.
                                    if (code == 30107) {
                                        //新密码不能与旧密码相同
                                        new StatusMessageDialog.Builder(getContext())
                                                .setIcon(R.mipmap.ic_tips_error)
                                                .setMessage(R.string.new_password_old_error)
                                                .setConfirm(R.string.reset)
                                                .setListener(dialog -> {
                                                    resetPasswordText();
                                                }).show();
                                        return;
                                    }
                                }
                            }
                        }
                        super.onFail(e);
                    }
                });
    }

    /**
     * 重置密码输入框
     */
    private void resetPasswordText() {
        // Clearing the text and moving focus fire focus-loss events; with auto checks muted, those
        // events do not flag the now-empty fields as errors.
        isAutoCheckInput = false;
        et_password.getEditText().setText("");
        et_password2.getEditText().setText("");
        //这里要重置为没有错误的状态
        checkPassword(false, "1", "1", true);
        et_password.requestFocus();

        // Checks resume after 300 ms, giving the focus events queued by the reset time to pass.
        postDelayed(() -> {
            isAutoCheckInput = true;
        }, 300);
    }

    /**
     * 检验两次输入的密码并更新错误提示
     * @param isImportPassword  只检验第一个密码输入框
     * @param importPassword
     * @param reEnterPassword
     * @param onlyCheckLength   为 true 时重置为没有错误的状态
     */
    private boolean checkPassword(boolean isImportPassword, String importPassword, String reEnterPassword, boolean onlyCheckLength) {
        // The result is true only when both passwords pass MyUtils.checkPassword and are equal; in
        // first-field-only mode it is the first field's result alone.
        boolean check = false;

        boolean checkImportPassword = MyUtils.checkPassword(importPassword);
        boolean checkReEnterPassword = MyUtils.checkPassword(reEnterPassword);
        boolean passwordEquals = importPassword.equals(reEnterPassword);

        // onlyCheckLength forces all three results true and switches to full mode, so both fields
        // are drawn in their no-error state and the call returns true.
        if (onlyCheckLength) {
            checkImportPassword = true;
            checkReEnterPassword = true;
            passwordEquals = true;
            isImportPassword = false;
        }

        {
            // Selecting the layout marks the error state; on failure the text turns error-coloured
            // and the hint becomes visible.
            layout_password.setSelected(!(checkImportPassword));
            et_password.getEditText().setTextColor(ColorUtils.getColor((checkImportPassword) ? R.color.white : R.color.color_error_edit_hint));
            tv_password_hint.setText(TextUtils.isEmpty(importPassword) ? R.string.invalid_password : R.string.register_password_hint);
            tv_password_hint.setVisibility((checkImportPassword ? View.GONE : View.VISIBLE));
        }
        if (isImportPassword) {
            check = checkImportPassword;
            return check;
        }

        {
            layout_password2.setSelected(!(checkReEnterPassword));
            et_password2.getEditText().setTextColor(ColorUtils.getColor((checkReEnterPassword) ? R.color.white : R.color.color_error_edit_hint));
            tv_password2_hint.setText(TextUtils.isEmpty(reEnterPassword) ? R.string.invalid_password : R.string.register_password_hint);
            // For the second field, empty input gives invalid_password and non-empty input that
            // differs from the first gives password_2_error; otherwise the format hint shows. For
            // example, "Abc12345@" against "Abc12345#" shows password_2_error.
            tv_password2_hint.setText((passwordEquals || TextUtils.isEmpty(reEnterPassword)) ?
                    (TextUtils.isEmpty(reEnterPassword)? R.string.invalid_password: R.string.register_password_hint) : R.string.password_2_error);
            // The hint stays visible unless the second password is valid and matches, so a valid
            // but mismatched entry still shows the mismatch message.
            tv_password2_hint.setVisibility(((checkReEnterPassword) && passwordEquals) ? View.GONE : View.VISIBLE);
        }

        if (checkImportPassword && checkReEnterPassword && passwordEquals) {
            //检测通过
            check = true;
        }
        return check;
    }


    @Override
    protected void onDestroy() {
        // Unregisters the soft-input listener on this window before the activity is torn down.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        super.onDestroy();
    }
}
