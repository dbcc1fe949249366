/*
 * Describes the login request with email and password fields. The nested Bean has only a getter
 * for its private token field and no setter.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

public final class UserLoginApi implements IRequestApi {
    @Override
    public String getApi() {
        return "api.php?mod=login::login";
    }

    public UserLoginApi(String email, String password) {
        this.email = email;
        this.password = password;
    }

    private String email;
    private String password;

    public static final class Bean {


        private String token;

        public String getToken() {
            return token;
        }
    }
}
