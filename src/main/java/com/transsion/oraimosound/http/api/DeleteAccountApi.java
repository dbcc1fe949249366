/*
 * Describes the close-account request: its one field carries the code, and getApi gives the path
 * under the server base.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

public final class DeleteAccountApi implements IRequestApi {
    private String code;

    public DeleteAccountApi(String code) {
        this.code = code;
    }

    @Override
    public String getApi() {
        return "api.php?mod=member::closeAccount";
    }
}
