/*
 * Builds all three steps of one forgot-password flow against a single path. The constructor chosen
 * sets step to 1, 2 or 3 and fills only the fields that step needs. Step 1 sends email and
 * language, step 2 adds the code, and step 3 adds the new password and its repeat. Fields a step
 * does not set stay null. The nested Bean holds a long expiry and a token string.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;
import com.transsion.oraimosound.other.MyUtils;

public final class ForgotPasswordApi implements IRequestApi {

    private int step;

    {
        // The initializer runs before every constructor body, so step is 1 unless the two- or
        // four-argument constructor overwrites it.
        step = 1;
    }

    private String email;
    private String lang;

    public ForgotPasswordApi(String email) {
        this.email = email;
        this.lang = MyUtils.getLang();
    }

    /**
     * Only the one-argument constructor sets lang; here and in step 3 it stays null.
     */
    public ForgotPasswordApi(String email, String code) {
        this.step = 2;
        this.email = email;
        this.code = code;
    }

    public ForgotPasswordApi(String email, String code, String password, String repeat) {
        this.step = 3;
        this.email = email;
        this.code = code;
        this.password = password;
        this.repeat = repeat;
    }

    private String code;
    private String password;
    private String repeat;

    @Override
    public String getApi() {
        return "api.php?mod=code::forgot_password";
    }

    public static class Bean {

        long expires;
        String token;



        public long getExpires() {
            return expires;
        }

        public void setExpires(long expires) {
            this.expires = expires;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
