/*
 * Describes the feedback report request; its code, content and information strings are all set
 * once in the constructor.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

public final class FeedbackApi implements IRequestApi {


    private String code;
    private String content;

    public FeedbackApi(String code, String content, String information) {
        this.code = code;
        this.content = content;
        this.information = information;
    }

    /**
     * Declared after the constructor, but field order does not matter here because the constructor
     * still assigns it.
     */
    private String information;

    @Override
    public String getApi() {
        return "api.php?mod=feedback::report";
    }

}
