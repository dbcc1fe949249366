/*
 * Runs the e-mail registration screen. It validates the e-mail and both password fields when they
 * lose focus, and again before submitting. It can request a verification code by e-mail, and it
 * posts the registration once the privacy box is ticked. Each check method returns a result and
 * also repaints its field's selected state, text color and hint, so calling a check is how the
 * error display gets updated. Callers open the screen through start, which passes phone and
 * password extras and maps the returned result to an OnRegisterListener.
 */
package com.transsion.oraimosound.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.CountdownView;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.Log;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.GetCodeApi;
import com.transsion.oraimosound.http.api.RegisterApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.other.AppConfig;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.widget.PasswordEditTextLayout;

public final class RegisterActivity extends AppActivity {

    /**
     * Extra keys used both for the outgoing intent and for reading the returned result in
     * openRegister.
     */
    private static final String INTENT_KEY_PHONE = "phone";
    private static final String INTENT_KEY_PASSWORD = "password";
    private EditText mEmailView;
    private EditText mCodeView;
    private PasswordEditTextLayout mFirstPassword;
    private PasswordEditTextLayout mSecondPassword;
    private AppCompatButton mRegisterView;
    private CountdownView mCountdownView;
    private View layout_email;
    private View layout_code;
    private View layout_password;
    private View layout_password2;

    private TextView tv_login;
    private TextView tv_email_hint;
    private TextView tv_password_hint;
    private TextView tv_password2_hint;
    private TextView tv_privacy_hint;
    private TextView tv_privacy;
    private CheckBox cb_privacy;


    @Override
    protected int getLayoutId() {
        return R.layout.register_activity;
    }

    @Override
    protected void initView() {
        layout_email = findViewById(R.id.layout_email);
        mEmailView = findViewById(R.id.et_email);
        tv_email_hint = findViewById(R.id.tv_email_hint);
        mCountdownView = findViewById(R.id.cv_countdown);
        mCodeView = findViewById(R.id.et_code);
        layout_code = findViewById(R.id.layout_code);
        layout_password = findViewById(R.id.layout_password);
        mFirstPassword = findViewById(R.id.et_password1);
        tv_password_hint = findViewById(R.id.tv_password_hint);
        layout_password2 = findViewById(R.id.layout_password2);
        mSecondPassword = findViewById(R.id.et_password2);
        // Both password fields use the same layout class, so the repeat field's hint is overridden
        // here to tell the two apart.
        mSecondPassword.getEditText().setHint(R.string.repeat);
        tv_password2_hint = findViewById(R.id.tv_password2_hint);
        tv_privacy_hint = findViewById(R.id.tv_privacy_hint);
        tv_privacy = findViewById(R.id.tv_privacy);
        cb_privacy = findViewById(R.id.cb_privacy);
        mRegisterView = findViewById(R.id.btn_register);
        tv_login = findViewById(R.id.tv_login);

        // Builds the consent sentence with two clickable spans, each opening the in-app browser on
        // a URL string resource; create() ends the chain and applies the built text to the
        // TextView.
        SpanUtils.with(tv_privacy).
                append(StringUtils.getString(R.string.register_agree_privacy_1)).append(" ")
                .append(StringUtils.getString(R.string.register_agree_privacy_1_click))
                .setClickSpan(ColorUtils.getColor(R.color.white70), true, view -> {
                    BrowserActivity.start(getContext(), StringUtils.getString(R.string.url_privacy));
                })
                .append(" ").append(StringUtils.getString(R.string.register_agree_privacy_2)).append(" ")
                .append(StringUtils.getString(R.string.register_agree_privacy_2_click))
                .setClickSpan(ColorUtils.getColor(R.color.white70), true, view -> {
                    BrowserActivity.start(getContext(), StringUtils.getString(R.string.url_policy));
                }).create();

        setOnClickListener(mCountdownView, mRegisterView);
        setOnClickListener(R.id.tv_login);

        // Validation runs on blur, so errors appear when the user leaves a field rather than on
        // each keystroke.
        mEmailView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                checkEmail(mEmailView.getText().toString().trim());
            }
        });
        // Blurring the first field passes isFirst true, so only its own error state is updated and
        // the repeat field is left as it was.
        mFirstPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                checkPassword(true,
                        mFirstPassword.getEditText().getText().toString().trim(),
                        mSecondPassword.getEditText().getText().toString().trim());
            }
        });
        // Blurring the repeat field re-checks both values, because the mismatch hint depends on
        // the first password too.
        mSecondPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                checkPassword(false,
                        mFirstPassword.getEditText().getText().toString().trim(),
                        mSecondPassword.getEditText().getText().toString().trim());
            }
        });
    }

    @Override
    protected void initData() {
        // In debug builds the e-mail is prefilled and both password fields get the same value, so
        // they match.
        if (AppConfig.isDebug()) {
            mEmailView.setText("tester@mail.example");
            mFirstPassword.getEditText().setText("YOUR_PASSWORD");
            mSecondPassword.getEditText().setText("YOUR_PASSWORD");
        }
        // Registered on the window here and removed in onDestroy; the two calls must stay paired.
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), height -> {
            isAutoCheckInput = true;
        });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.cv_countdown:
                sendCode();
                break;
            case R.id.btn_register:
                register();
                break;
            default:
                break;
        }
    }

    boolean isAutoCheckInput;

    /**
     * The three results are stored before they are combined, so every check runs and every invalid
     * field shows its error. Combining the calls inline with && would stop at the first failure.
     * Passwords are passed untrimmed here, unlike in the focus listeners, which matches the
     * untrimmed password sent by register.
     */
    private boolean checkInput() {
        boolean b = checkEmail(mEmailView.getText().toString().trim());
        boolean c = checkCode(mCodeView.getText().toString().trim());
        boolean d = checkPassword(false, mFirstPassword.getEditText().getText().toString(), mSecondPassword.getEditText().getText().toString());
        return c && b && d;
    }

    private void login() {
        finish();
    }

    private void register() {
        // Fields are validated before the privacy box, so field errors still appear when the box
        // is unticked. The keyboard is hidden and the request sent only once both checks pass.
        if (this.checkInput()) {
            String mail = mEmailView.getText().toString().trim();
            String code = mCodeView.getText().toString().trim();
            // The password is sent exactly as typed, without trimming.
            String password = mFirstPassword.getEditText().getText().toString();
            if (!checkPrivacy()) {
                return;
            }
            hideKeyboard(getCurrentFocus());
            EasyHttp.post(this)
                    .api(new RegisterApi(mail, password, code))
                    .request(new HttpCallback<HttpData<RegisterApi.Bean>>(this) {

                        @Override
                        public void onSucceed(HttpData<RegisterApi.Bean> data) {

                            // Dismissing the success dialog finishes this screen and returns to
                            // the caller.
                            DialogUtils.showSucceed(getContext(), R.string.register_successfully, dialog -> {
                                finish();
                            });

                        }
                    });

        }
    }

    private void sendCode() {
        String mail = mEmailView.getText().toString().trim();
        // An invalid address stops here with the e-mail error already shown, and no request is
        // sent.
        if (!checkEmail(mail)) {
            return;
        }
        isAutoCheckInput = false;
        EasyHttp.post(this)
                .api(new GetCodeApi(mail))
                .request(new HttpCallback<HttpData<GetCodeApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<GetCodeApi.Bean> result) {
                        // The countdown length is derived from the expiry value in the response
                        // via MyUtils.getCodeTime, and the resend string is passed to start.
                        mCountdownView.setTotalTime(MyUtils.getCodeTime(result.getData().getExpires()));
                        mCountdownView.start(StringUtils.getString(R.string.resend));
                        DialogUtils.showSucceed(getContext(), R.string.successfully_submit);
                    }
                });
    }

    private boolean checkEmail(String mail) {
        // Empty input fails before the regex runs. The layout's selected state, the text color and
        // the hint visibility all follow this one flag, so they always agree.
        boolean c = !TextUtils.isEmpty(mail) && RegexUtils.isEmail(mail);
        layout_email.setSelected(!c);
        mEmailView.setTextColor(ColorUtils.getColor(c ? R.color.white : R.color.color_error_edit_hint));
        tv_email_hint.setVisibility(c ? View.GONE : View.VISIBLE);
        return c;
    }

    private boolean checkCode(String code) {
        // 默认校验通过
        return true;
    }

    /**
     * Returns whether the passwords are acceptable: when isFirst is true only v1 must pass
     * MyUtils.checkPassword; otherwise both must pass and be equal.
     */
    private boolean checkPassword(boolean isFirst, String v1, String v2) {
        boolean b = MyUtils.checkPassword(v1);
        boolean c = MyUtils.checkPassword(v2);
        boolean d = v1.equals(v2);

        layout_password.setSelected(!b);
        mFirstPassword.getEditText().setTextColor(ColorUtils.getColor(b ? R.color.white : R.color.color_error_edit_hint));
        // An empty first password shows invalid_password, while a non-empty one that fails shows
        // the format hint; either way the hint is visible only when b is false.
        tv_password_hint.setText(TextUtils.isEmpty(v1) ? R.string.invalid_password : R.string.register_password_hint);
        tv_password_hint.setVisibility(b ? View.GONE : View.VISIBLE);
        // Returning here skips every update to the repeat field.
        if (isFirst) {
            return b;
        }
        layout_password2.setSelected(!c);
        mSecondPassword.getEditText().setTextColor(ColorUtils.getColor(c ? R.color.white : R.color.color_error_edit_hint));
        // If both values are valid but differ (c true, d false), the text becomes password_2_error
        // and the hint stays visible. If they match but v2 fails (c false, d true), it shows
        // invalid_password instead.
        tv_password2_hint.setText(d || TextUtils.isEmpty(v2) ? R.string.invalid_password : R.string.password_2_error);
        tv_password2_hint.setVisibility(c && d ? View.GONE : View.VISIBLE);
        return b && c && d;
    }

    private boolean checkPrivacy() {
        // An unticked box marks the checkbox as selected and shows the hint; ticking it and
        // submitting again clears both.
        boolean d = cb_privacy.isChecked();
        if (d) {
            cb_privacy.setSelected(false);
            tv_privacy_hint.setVisibility(View.GONE);
            return true;
        } else {
            cb_privacy.setSelected(true);
            tv_privacy_hint.setVisibility(View.VISIBLE);
            return false;
        }
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                .keyboardEnable(true);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in initData before the base class tears the activity down.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        super.onDestroy();
    }

    /*
     *   注册意图
     * */
    @Log
    public static void start(BaseActivity activity, String phone, String password, OnRegisterListener listener) {
        RegisterActivity.openRegister(activity, phone, password, listener);
    }

    private static void openRegister(BaseActivity activity, String phone, String password, OnRegisterListener listener) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra(INTENT_KEY_PHONE, phone);
        intent.putExtra(INTENT_KEY_PASSWORD, password);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            // With no listener or no result intent nothing is reported, so even a cancel without
            // data reaches no callback.
            if (listener == null || data == null) {
                return;
            }
            // Only RESULT_OK reports success with the returned phone and password extras; every
            // other result code is treated as a cancel.
            switch (resultCode) {
                case RESULT_OK:
                    listener.onSucceed(data.getStringExtra(INTENT_KEY_PHONE),
                            data.getStringExtra(INTENT_KEY_PASSWORD));
                    break;
                case RESULT_CANCELED:
                default:
                    listener.onCancel();
                    break;
            }
        });
    }

    /**
     * 注册监听
     */
    public interface OnRegisterListener {
        /**
         * 注册成功
         */
        void onSucceed(String phone, String password);

        /**
         * 注册取消
         */
        default void onCancel() {
        }
    }
}
