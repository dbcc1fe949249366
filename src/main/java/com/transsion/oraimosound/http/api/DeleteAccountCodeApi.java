/*
 * Describes the request for a delete-account code. It sends the email and the app language, which
 * is read once when the object is built. The nested Bean holds a single long expiry value.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;
import com.transsion.oraimosound.other.MyUtils;

public final class DeleteAccountCodeApi implements IRequestApi {
    private String email;
    private String lang;
    public DeleteAccountCodeApi(String email) {
        this.email = email;
        // Because the language is read here, a language switch after construction does not change
        // a request that is already built.
        this.lang=MyUtils.getLang();
    }

    @Override
    public String getApi() {
        return "api.php?mod=code::deleteAccount";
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
