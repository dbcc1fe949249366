/*
 * Shows the email and password sign-in screen. Each field is checked when it loses focus and again
 * when the login button is pressed, and only input that passes both checks is posted as a login
 * request. checkEmail and checkPassword both return their verdict and repaint their field: on
 * failure they mark the layout selected, recolor the text and show a hint. A successful response
 * hands the email, password, returned token and auto-login checkbox state to AccountManager, whose
 * callback opens MainTabActivity and finishes this screen. A soft-keyboard listener registered in
 * initData is removed in onDestroy.
 */
package com.transsion.oraimosound.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.UserLoginApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.AppConfig;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.widget.PasswordEditTextLayout;

/**
 *    desc   : 登录界面
 */
public final class LoginActivity extends AppActivity {

    private EditText mEmailView;
    private PasswordEditTextLayout mPasswordView;
    private CheckBox cb_auto_login;
    private TextView tv_email_hint;
    private TextView tv_password_hint;
    private TextView tv_register_now;
    boolean isAutoCheckInput; //软键盘状态变化后置为 true
    private View layout_email;
    private View layout_password;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initView() {
        layout_email = findViewById(R.id.layout_email);
        mEmailView = findViewById(R.id.et_email);
        tv_email_hint = findViewById(R.id.tv_email_hint);
        layout_password = findViewById(R.id.layout_password);
        mPasswordView = findViewById(R.id.et_password);
        tv_password_hint = findViewById(R.id.tv_password_hint);
        cb_auto_login = findViewById(R.id.cb_auto_login);
        tv_register_now = findViewById(R.id.tv_register_now);
        // 设置点击监听
        setOnClickListener(R.id.tv_forget_password, R.id.btn_login, R.id.tv_register_now);
        //输入框焦点变化监听
        mEmailView.setOnFocusChangeListener((v, hasFocus) -> {
            // Validation runs only when focus leaves the field, so errors appear after the user
            // moves on rather than on every keystroke.
            if (!hasFocus)
                checkEmail(mEmailView.getText().toString().trim());
        });
        mPasswordView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                checkPassword(mPasswordView.getEditText().getText().toString().trim());
        });
    }

    @Override
    protected void initData() {
        // Debug builds prefill both fields so a login can be sent without typing.
        if (AppConfig.isDebug()) {
            mEmailView.setText("tester@mail.example");
            mPasswordView.getEditText().setText("YOUR_PASSWORD");
        }
        // Every soft-keyboard height change sets isAutoCheckInput to true; the listener is tied to
        // this window and is unregistered in onDestroy.
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), height -> isAutoCheckInput = true);
    }

    @Override
    public void onRightClick(View view) {
        // Hands the current field contents to RegisterActivity. When it reports back an email and
        // password, they are written into the fields and the cursor is placed at the end of the
        // password.
        RegisterActivity.start(this, mEmailView.getText().toString(), mPasswordView.getEditText().getText().toString(),
                (email, password) -> {
                    mEmailView.setText(email);
                    mPasswordView.getEditText().setText(password);
                    mPasswordView.getEditText().requestFocus();
                    mPasswordView.getEditText().setSelection(mPasswordView.getEditText().getText().length());
                });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_forget_password) {
            startActivity(PasswordForget1Activity.class);
        } else if (viewId == R.id.btn_login) {
            login();
        } else if (viewId == R.id.tv_register_now) {
            startActivity(RegisterActivity.class);
        }
    }

    private boolean checkInput() {
        // 两项都要检查，以便同时显示错误提示
        boolean checkEmail = checkEmail(mEmailView.getText().toString().trim());
        boolean checkPassword = checkPassword(mPasswordView.getEditText().getText().toString());
        return checkEmail && checkPassword;
    }

    /**
     * 登录
     */
    private void login() {
        // Stops before any request when either check fails, because checkInput has already shown
        // the matching hints. The email is trimmed, but the password is sent exactly as typed.
        if (!checkInput()) return;
        String email = mEmailView.getText().toString().trim();
        String password = mPasswordView.getEditText().getText().toString();
        hideKeyboard(getCurrentFocus());
        EasyHttp.post(this)
                .api(new UserLoginApi(email, password))
                .request(new HttpCallback<HttpData<UserLoginApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<UserLoginApi.Bean> result) {
                        // The token comes from the response data, and the auto-login choice is
                        // read when the request succeeds, not when the button was pressed. The
                        // final callback opens the main tabs and finishes this activity, so back
                        // does not return to login.
                        AccountManager.loginSucceed(LoginActivity.this, email, password,
                                result.getData().getToken(), cb_auto_login.isChecked(), true, dialog -> {
                                    startActivity(MainTabActivity.class);
                                    finish();
                                });
                    }
                });
    }

    /**
     * 检查邮箱
     */
    private boolean checkEmail(String email) {
        // Empty input fails before the regex runs. For example, an empty field yields false,
        // selects the layout, paints the text in the error color and shows the hint.
        boolean isRightEmail = !TextUtils.isEmpty(email) && RegexUtils.isEmail(email);
        layout_email.setSelected(!isRightEmail);
        mEmailView.setTextColor(ColorUtils.getColor(isRightEmail ? R.color.white : R.color.color_error_edit_hint));
        tv_email_hint.setVisibility(isRightEmail ? View.GONE : View.VISIBLE);
        return isRightEmail;
    }

    /**
     * 检查密码
     */
    private boolean checkPassword(String password) {
        boolean isRightPassword = MyUtils.checkPassword(password);
        layout_password.setSelected(!isRightPassword);
        mPasswordView.getEditText().setTextColor(ColorUtils.getColor(isRightPassword ? R.color.white : R.color.color_error_edit_hint));
        // An empty password gets the invalid-password message, and any other value gets the
        // password-rules hint. The hint text is also set when the password passes, but it then
        // stays hidden.
        tv_password_hint.setText(TextUtils.isEmpty(password) ? R.string.invalid_password : R.string.register_password_hint);
        tv_password_hint.setVisibility(isRightPassword ? View.GONE : View.VISIBLE);
        return isRightPassword;
    }

    @Override
    protected void onDestroy() {
        // 移除软键盘监听回调
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        super.onDestroy();
    }

}
