/*
 * Runs the verification-code step for either a password reset or an account deletion, chosen by
 * the "type" extra that start writes and initData reads. Four single-character boxes pass focus
 * forward as they fill and back on delete, and verify joins them into one four-character code for
 * the matching request. The resend countdown is kept in AppApplication.mCountDownTime, which
 * outlives this screen: sendCode requests a new code only when it is at or below zero, a
 * successful request sets it and starts countDown, and onDestroy zeroes it.
 */
package com.transsion.oraimosound.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.app.AppApplication;
import com.transsion.oraimosound.http.api.DeleteAccountApi;
import com.transsion.oraimosound.http.api.DeleteAccountCodeApi;
import com.transsion.oraimosound.http.api.ForgotPasswordApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.other.db.DBUtils;

import okhttp3.Call;

public final class PasswordForget2Activity extends AppActivity {

    /**
     * Only TYPE_DELETE_ACCOUNT is tested for in this class; any other type value, including this
     * one, takes the forgot-password branches in initData, sendCode and verify.
     */
    public static final int TYPE_FORGET_PWD = 1;
    public static final int TYPE_DELETE_ACCOUNT = 2;
    /**
     * Shown in the prompt and sent with both forgot-password requests; the delete-account verify
     * request carries only the code.
     */
    String mEmail;
    int mType;

    private TextView tv_title;
    private TextView tv_code_send_email;
    private TextView tv_code_resend;
    private EditText et_code1;
    private EditText et_code2;
    private EditText et_code3;
    private EditText et_code4;

    /**
     * Defaults to the forgot-password flow.
     */
    public static void start(Context context, String email, boolean isSendCode) {
        start(context, TYPE_FORGET_PWD, email, isSendCode);
    }

    /**
     * The extra keys must match the ones initData reads. isSendCode true requests a fresh code as
     * the screen opens; false only resumes the countdown from the shared counter.
     */
    public static void start(Context context, int type, String email, boolean isSendCode) {
        Intent intent = new Intent(context, PasswordForget2Activity.class);
        intent.putExtra("type", type);
        intent.putExtra("email", email);
        intent.putExtra("is_send_code", isSendCode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.password_forget_2_activity;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_code_send_email = findViewById(R.id.tv_code_send_email);
        tv_code_resend = findViewById(R.id.tv_code_resend);
        et_code1 = findViewById(R.id.edit_code_1);
        et_code2 = findViewById(R.id.edit_code_2);
        et_code3 = findViewById(R.id.edit_code_3);
        et_code4 = findViewById(R.id.edit_code_4);

        et_code1.setTag(1);
        et_code2.setTag(2);
        et_code3.setTag(3);
        et_code4.setTag(4);

        // Putting the caret at the end means a digit typed into a filled box lands after the old
        // one, so the watcher's keep-last-character step keeps the new digit.
        et_code1.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                et_code1.setSelection(et_code1.getText().toString().length());
            }
        });
        et_code2.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                et_code2.setSelection(et_code2.getText().toString().length());
            }
        });
        et_code3.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                et_code3.setSelection(et_code3.getText().toString().length());
            }
        });
        et_code4.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                et_code4.setSelection(et_code4.getText().toString().length());
            }
        });

        // Each box keeps only its last typed digit and then hands focus to the next box
        et_code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    // Reads the box rather than s. The setText below fires onTextChanged again
                    // with one character, which skips the trim and ends the recursion. Example:
                    // box holds "3", user types "7", text becomes "37", substring(1) leaves "7",
                    // and focus moves to the next box.
                    String s2 = et_code1.getText().toString().trim();
                    if (s2.length() > 1) {
                        et_code1.setText(s2.substring(s2.length() - 1));
                    }
                    et_code2.requestFocus();
                    et_code2.setSelection(et_code2.getText().toString().length());
                    showKeyboard(et_code2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Delete clears the current box, or steps back to the previous one when the current box is empty
        et_code1.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN stops one press being handled on both down and up.
                // Returning true consumes the key so the box's own delete does not also run. The
                // first box has no previous box, so here delete only clears it.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    et_code1.setText("");
                    return true;
                }
                return false;
            }
        });
        et_code2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    String s2 = et_code2.getText().toString().trim();
                    if (s2.length() > 1) {
                        et_code2.setText(s2.substring(s2.length() - 1));
                    }
                    et_code3.requestFocus();
                    et_code3.setSelection(et_code3.getText().toString().length());
                    showKeyboard(et_code3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_code2.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // When this box is already empty, one press clears the previous box and moves
                    // focus there, so the user deletes backwards without an extra key press.
                    if (TextUtils.isEmpty(et_code2.getText().toString())) {
                        et_code1.setText("");
                        et_code1.requestFocus();
                        showKeyboard(et_code1);
                    } else {
                        et_code2.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
        et_code3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    String s1 = et_code3.getText().toString().trim();
                    if (s1.length() > 1) {
                        et_code3.setText(s1.substring(s1.length() - 1));
                    }
                    et_code4.requestFocus();
                    et_code4.setSelection(et_code4.getText().toString().length());
                    showKeyboard(et_code4);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_code3.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(et_code3.getText().toString())) {
                        et_code2.setText("");
                        et_code2.requestFocus();
                        showKeyboard(et_code2);
                    } else {
                        et_code3.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
        et_code4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    String s1 = et_code4.getText().toString().trim();
                    if (s1.length() > 1) {
                        et_code4.setText(s1.substring(s1.length() - 1));
                    }
                    // The last box has no next box, so filling it drops focus and hides the
                    // keyboard instead.
                    et_code4.clearFocus();
                    KeyboardUtils.hideSoftInput(et_code4);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_code4.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(et_code4.getText().toString())) {
                        et_code3.setText("");
                        et_code3.requestFocus();
                        showKeyboard(et_code3);
                    } else {
                        et_code4.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        // Both taps go to onClick.
        setOnClickListener(R.id.btn_verify, R.id.tv_code_resend);
    }

    @Override
    protected void initData() {
        // Keys match the extras written by start.
        mType = getInt("type");
        mEmail = getString("email");
        // Only the title changes for deletion; the prompt and resend label are shared by both
        // flows.
        if (mType == TYPE_DELETE_ACCOUNT) {
            tv_title.setText(R.string.delete_account);
        }
        // The email fills the placeholder in the prompt string.
        tv_code_send_email.setText(StringUtils.getString(R.string.code_send_email_s, mEmail));
        // Focus and keyboard for the first box come 300 ms after initData rather than at once.
        et_code1.postDelayed(() -> {
            et_code1.requestFocus();
            showKeyboard(et_code1);
        }, 300);
        // With isSendCode false no request is made and the countdown continues from whatever value
        // the shared counter holds.
        if (getBoolean("is_send_code")) {
            sendCode();
        } else {
            startCountDown();
        }
    }

    private void startCountDown() {
        countDown();
    }

    // Shows the remaining seconds and ticks once per second until resend is allowed again
    private void countDown() {
        // Builds "resend_after <n> resend_after_2" with the number in the accent color; the value
        // shown is the one before the decrement below.
        SpanUtils.with(tv_code_resend)
                .append(StringUtils.getString(R.string.resend_after))
                .setForegroundColor(ColorUtils.getColor(R.color.white))
                .appendSpace(10)
                .append(String.valueOf(AppApplication.getInstance().mCountDownTime))
                .setForegroundColor(ColorUtils.getColor(R.color.common_accent_color))
                .appendSpace(10)
                .append(StringUtils.getString(R.string.resend_after_2))
                .setForegroundColor(ColorUtils.getColor(R.color.white))
                .create();
        // Trace with counter 3: shows 3 and drops to 2, shows 2 and drops to 1, shows 1 and drops
        // to 0, then one second later the label reads "resend". A start value of N shows N ticks
        // before resend appears.
        AppApplication.getInstance().mCountDownTime--;
        // Any other count-down on the same shared counter also decrements it, since the field
        // lives on the application instance.
        if (AppApplication.getInstance().mCountDownTime > 0) {
            postDelayed(this::countDown, 1000);
        } else {
            postDelayed(() -> tv_code_resend.setText(R.string.resend), 1000);
        }
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if (view.getId() == R.id.btn_verify) {
            verify();
        } else if (view.getId() == R.id.tv_code_resend) {
            sendCode();
        }
    }

    private void sendCode() {
        // While the counter is above zero a tap on resend does nothing, so codes cannot be
        // re-requested during the countdown.
        if (AppApplication.getInstance().mCountDownTime <= 0) {
            if (mType == TYPE_DELETE_ACCOUNT) {
                EasyHttp.post(this)
                        .api(new DeleteAccountCodeApi(mEmail))
                        .request(new HttpCallback<HttpData<DeleteAccountCodeApi.Bean>>(this) {
                            @Override
                            public void onStart(Call call) {
                                super.onStart(call);
                                // Replaces the countdown text with a loading label until the
                                // request ends.
                                SpanUtils.with(tv_code_resend)
                                        .append(StringUtils.getString(R.string.common_loading))
                                        .setForegroundColor(ColorUtils.getColor(R.color.white))
                                        .create();
                            }

                            @Override
                            public void onSucceed(HttpData<DeleteAccountCodeApi.Bean> result) {
                                // The counter is set from the response's expiry value through
                                // MyUtils.getCodeTime and the countdown starts from that.
                                AppApplication.getInstance().mCountDownTime = MyUtils.getCodeTime(result.getData().getExpires());
                                startCountDown();
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                // Failure leaves the counter at zero and restores the resend
                                // label, so the guard above lets the user try again.
                                tv_code_resend.setText(R.string.resend);
                            }
                        });
            } else {
                // Called with the email alone to request a code; verify calls the same API with
                // the email and code to check it.
                EasyHttp.post(this)
                        .api(new ForgotPasswordApi(mEmail))
                        .request(new HttpCallback<HttpData<ForgotPasswordApi.Bean>>(this) {
                            @Override
                            public void onStart(Call call) {
                                super.onStart(call);
                                SpanUtils.with(tv_code_resend)
                                        .append(StringUtils.getString(R.string.common_loading))
                                        .setForegroundColor(ColorUtils.getColor(R.color.white))
                                        .create();
                            }

                            @Override
                            public void onSucceed(HttpData<ForgotPasswordApi.Bean> result) {
                                AppApplication.getInstance().mCountDownTime = MyUtils.getCodeTime(result.getData().getExpires());
                                startCountDown();
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                                tv_code_resend.setText(R.string.resend);
                            }
                        });
            }
        }
    }

    private void verify() {
        String code1 = et_code1.getText().toString().trim();
        String code2 = et_code2.getText().toString().trim();
        String code3 = et_code3.getText().toString().trim();
        String code4 = et_code4.getText().toString().trim();
        // All four boxes must be non-empty; otherwise an error dialog is shown and no request is
        // made.
        if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2)
                || TextUtils.isEmpty(code3) || TextUtils.isEmpty(code4)) {
            DialogUtils.showError(getContext(), R.string.submit_failed);
            return;
        }
        // Boxes join in order one to four, so "1", "2", "3", "4" gives "1234".
        String code = code1 + code2 + code3 + code4;
        if (mType == TYPE_DELETE_ACCOUNT) {
            // The deletion request sends only the code, unlike the forgot-password check, which
            // also sends mEmail.
            EasyHttp.post(this)
                    .api(new DeleteAccountApi(code))
                    .request(new HttpCallback<HttpData<Void>>(this) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            // Removes the device list stored under the current account email, then
                            // shows a success dialog whose callback logs out.
                            DBUtils.deleteDeviceList(AccountManager.getEmail());
                            DialogUtils.showTipStatus(PasswordForget2Activity.this, true,
                                    R.string.delete_account_ok, R.string.common_confirm,
                                    baseDialog -> AccountManager.logout());
                        }
                    });
        } else {
            EasyHttp.post(this)
                    .api(new ForgotPasswordApi(mEmail, code))
                    .request(new HttpCallback<HttpData<Void>>(this) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            // Passes the email and the code just accepted to the next screen, and
                            // finish takes this screen off the back stack.
                            PasswordForget3Activity.start(getContext(), mEmail, code);
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Zeroing the shared counter lets the next code screen request a code at once instead of
        // being blocked by an unfinished countdown.
        AppApplication.getInstance().mCountDownTime = 0;
        super.onDestroy();
    }

}
