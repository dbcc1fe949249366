/*
 * Describes the register request, which sends email, password, repeat and code as fields. The
 * nested Bean is empty.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

public final class RegisterApi implements IRequestApi {
    @Override
    public String getApi() {
        return "api.php?mod=register::register";
    }

    public RegisterApi(String email, String password, String code) {
        this.email = email;
        this.password = password;
        // repeat is always copied from password, so the two values sent always match.
        this.repeat = password;
        this.code = code;
    }

    private String email;
    private String password;
    private String repeat;
    private String code;
    public static final class Bean {
    }
}
