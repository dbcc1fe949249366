/*
 * Describes the registration code request. It sends the email with the app language, read when the
 * object is built. The nested Bean holds a long expiry with a getter and a setter.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;
import com.transsion.oraimosound.other.MyUtils;

public final class GetCodeApi implements IRequestApi {
    private String email;
    private String lang;

    public GetCodeApi(String email) {
        this.email = email;
        this.lang = MyUtils.getLang();
    }

    @Override
    public String getApi() {
        return "api.php?mod=code::register";
    }

    public static class Bean {

        long expires;

        public long getExpires() {
            return expires;
        }

        public void setExpires(long expires) {
            this.expires = expires;
        }
    }
}
