/*
 * Handles a successful visitor login by handing the returned token to AccountManager with empty
 * strings for account and password. When AccountManager runs the given dialog callback, it opens
 * MainTabActivity and closes the login screen.
 */
package com.transsion.oraimosound.ui.activity;

import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.transsion.oraimosound.http.api.VisitorLoginApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.manager.AccountManager;

class VisitorLoginCallback extends HttpCallback<HttpData<VisitorLoginApi.Bean>> {

    final NoLoginActivity loginActivity;

    VisitorLoginCallback(NoLoginActivity noLoginActivity,OnHttpListener listener) {
        super(listener);

        loginActivity=noLoginActivity;
    }

    @Override
    public void onSucceed(HttpData<VisitorLoginApi.Bean> data) {
        // 保存当前的用户账号
        AccountManager.loginSucceed(loginActivity, "", "",
                data.getData().getToken(), false, false,
                dialog -> {
                    // Finishing right after starting the main screen removes NoLoginActivity from
                    // the back stack, so Back does not return to it.
                    loginActivity.startActivity(MainTabActivity.class);
                    // 销毁登录页
                    loginActivity.finish();
                });
    }
}
