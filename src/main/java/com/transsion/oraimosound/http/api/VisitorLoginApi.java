package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Asks for an anonymous visitor token; nothing is sent.
 */
public final class VisitorLoginApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api.php?mod=login::visitor";
    }

    public static final class Bean {

        /**
         * AccountManager.loginSucceed sends this as the global "token" param.
         */
        private String token;

        public String getToken() {
            return token;
        }
    }
}
