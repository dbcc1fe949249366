/*
 * Describes the language-list request, which has no fields; its nested Bean declares nothing.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

public final class GetLanguageApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api.php?mod=lang::list";
    }

    public static class Bean {


    }
}
