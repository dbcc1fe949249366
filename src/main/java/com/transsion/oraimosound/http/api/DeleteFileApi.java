/*
 * Describes the request that removes a feedback file, with code and aid as its two string fields
 * and a fixed path.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

public final class DeleteFileApi implements IRequestApi {

    private String code;
    private String aid;

    public DeleteFileApi(String code,String aid) {
        this.code = code;
        this.aid = aid;
    }

    @Override
    public String getApi() {
        return "api.php?mod=feedback::remove::file";
    }

}
