/*
 * Shows the signed-in user's profile fields and the account buttons that fit the current login
 * state. The views are looked up once in initView. showData then fills them from AccountManager,
 * and it runs again from onRestart, so returning from login, editing or password screens shows
 * fresh data. Clicks start login or password change, or log out.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;

import com.hjq.widget.layout.SettingBar;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.UserInfoApi;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.MyUtils;

public final class AccountActivity extends AppActivity {
    View btn_change_password;
    View btn_logout;
    View btn_login;

    SettingBar sb_name;
    SettingBar sb_gender;
    SettingBar sb_birth;
    SettingBar sb_email;
    SettingBar sb_country;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity;
    }

    @Override
    protected void initView() {
        btn_change_password = findViewById(R.id.btn_change_password);
        btn_logout = findViewById(R.id.btn_logout);
        btn_login = findViewById(R.id.btn_login);
        sb_name = findViewById(R.id.sb_name);
        sb_gender = findViewById(R.id.sb_gender);
        sb_birth = findViewById(R.id.sb_birth);
        sb_email = findViewById(R.id.sb_email);
        // The email can be long, so the right text wraps to at most two lines instead of staying
        // on one line.
        sb_email.getRightView().setSingleLine(false); // 设置为多行
        sb_email.getRightView().setMaxLines(2); // 设置最大行数
        // Relative padding (start, top, end, bottom) keeps the wrapped email text off the edges.
        // The matching values on the left label below keep both sides aligned.
        sb_email.getRightView().setPaddingRelative((int) getResources().getDimension(R.dimen.dp_0_1),
                (int) getResources().getDimension(R.dimen.dp_15),
                (int) getResources().getDimension(R.dimen.dp_23),
                (int) getResources().getDimension(R.dimen.dp_15));
        sb_email.getLeftView().setPaddingRelative((int) getResources().getDimension(R.dimen.dp_23),
                (int) getResources().getDimension(R.dimen.dp_15),
                (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_15));
        sb_country = findViewById(R.id.sb_country);
        setOnClickListener(R.id.btn_change_password,
                R.id.btn_logout,
                R.id.btn_login);
    }

    @Override
    protected void initData() {
        showData();
    }

    /**
     * Calls initData again each time the activity comes back from being stopped, so changes made
     * on other screens show up here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    /**
     * Visibility is set both ways here, so each refresh shows only the buttons that match the
     * current login state.
     */
    private void showData() {
        if (AccountManager.isLogin()) {
            setRightTitle(R.string.edit);
            btn_change_password.setVisibility(View.VISIBLE);
            btn_logout.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
        } else {
            btn_change_password.setVisibility(View.GONE);
            btn_logout.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);
        }
        // Profile fields are read the same way whether or not the user is logged in. Only the
        // buttons and the edit title depend on the login state.
        UserInfoApi.Bean.User userInfo = AccountManager.getUserInfo();
        sb_name.setRightText(userInfo.getUsername());
        sb_gender.setRightText(MyUtils.getGenderStr(userInfo.getGender()));
        // Birthday, email and country each pass "-" as the fallback to checkNullStr.
        sb_birth.setRightText(MyUtils.checkNullStr(userInfo.getBirthday(), "-"));
        sb_email.setRightText(MyUtils.checkNullStr(userInfo.getEmail(), "-"));
        sb_country.setRightText(MyUtils.checkNullStr(userInfo.getCountry(), "-"));
    }

    /**
     * Opens the profile editor from the right title, which showData sets to the edit label when
     * logged in.
     */
    @Override
    public void onRightClick(View view) {
        startActivity(EditUserInfoActivity.class);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_password:
                // Opens the password screen with the stored account email and true.
                PasswordForget2Activity.start(getContext(), AccountManager.getEmail(), true);
                break;
            case R.id.btn_logout:
                AccountManager.logout();
                break;
            case R.id.btn_login:
                startActivity(LoginActivity.class);
                break;
        }
    }
}
