package com.transsion.oraimosound.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.UserInfoApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.ui.activity.LoginActivity;

import okhttp3.Call;

/**
 * The signed-in account: email, password and auto-login flag in the "account" preferences, the
 * profile through MyUtils' user info, and the token as the global "token" request param that the
 * server reads. A visitor has a token but no email.
 */
public final class AccountManager {

    /**
     * Every value below lives in this one preferences file.
     */
    public static SPUtils getAccountSP() {
        return SPUtils.getInstance("account");
    }

    public static boolean isAutoLogin() {
        return getAccountSP().getBoolean("isAutoLogin");
    }

    /**
     * True for an account, false for a visitor.
     */
    public static boolean isLogin() {
        // Goes by the stored email only. A visitor with a valid token is still "not logged in".
        return !TextUtils.isEmpty(getEmail());
    }

    public static String getEmail() {
        return getAccountSP().getString("email");
    }

    public static String getPassword() {
        return getAccountSP().getString("password");
    }

    /**
     * Never null: a visitor (or an account whose profile is not loaded) gets an empty profile.
     */
    public static UserInfoApi.Bean.User getUserInfo() {
        UserInfoApi.Bean.User user = MyUtils.getUserInfo();
        return user != null ? user : new UserInfoApi.Bean.User();
    }

    /**
     * Starts from the saved profile, so the email and any other unset field are kept.
     */
    public static void updateUserInfo(String username, int gender, String birthday, String country) {
        UserInfoApi.Bean.User user = getUserInfo();
        user.setUsername(username);
        user.setGender(gender);
        user.setBirthday(birthday);
        user.setCountry(country);
        MyUtils.saveUserInfo(user);
    }

    /**
     * Stores the account (email and password are empty for a visitor) and sends the token with
     * every later request. With requestUserInfo the profile is loaded from the server first (the
     * screen's wait dialog shows meanwhile); listener runs on the main thread once all is done.
     */
    public static void loginSucceed(AppActivity activity, String email, String password, String token,
                                    boolean autoLogin, boolean requestUserInfo, BaseDialog.OnDismissListener listener) {
        // email must be non-null: equals() is called on it below. A visitor passes an empty
        // string.
        getAccountSP().put("email", email);
        getAccountSP().put("password", password);
        getAccountSP().put("isAutoLogin", autoLogin);
        // A different account gets a fresh profile holding just its email, so the previous user's
        // data never shows.
        if (!email.equals(getUserInfo().getEmail())) {
            UserInfoApi.Bean.User user = new UserInfoApi.Bean.User();
            user.setEmail(email);
            MyUtils.saveUserInfo(user);
        }
        // The token param is set before the request below, so UserInfoApi is sent with the new
        // token.
        if (TextUtils.isEmpty(token)) {
            EasyConfig.getInstance().removeParam("token");
        } else {
            EasyConfig.getInstance().addParam("token", token);
        }
        // A visitor without a token cannot ask for a profile, so the listener runs at once.
        if (!requestUserInfo || TextUtils.isEmpty(token)) {
            // The listener is given no dialog.
            listener.onDismiss(null);
            return;
        }
        EasyHttp.post(activity)
                .api(new UserInfoApi())
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(activity) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> data) {
                        // A reply without data or user leaves the saved profile unchanged.
                        if (data.getData() != null && data.getData().getUser() != null) {
                            MyUtils.saveUserInfo(data.getData().getUser());
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        listener.onDismiss(null);
                    }
                });
    }

    /**
     * Forgets the account and its token, and takes the user to the login screen. Back from it,
     * MyFragment and AccountActivity show the logged-out state when they show their data again.
     */
    public static void logout() {
        // isAutoLogin is set to false rather than removed, so the next start does not sign in.
        getAccountSP().remove("email");
        getAccountSP().remove("password");
        getAccountSP().put("isAutoLogin", false);
        // An empty profile is saved rather than removed, so getUserInfo returns the empty one.
        MyUtils.saveUserInfo(new UserInfoApi.Bean.User());
        EasyConfig.getInstance().removeParam("token");
        ActivityUtils.startActivity(LoginActivity.class);
    }
}
