/*
 * Describes the document-info request, whose one field is the integer id passed in.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

public final class DocumentApi implements IRequestApi {

    private int id;

    public DocumentApi(int id) {
        this.id = id;
    }

    @Override
    public String getApi() {
        return "api.php?mod=document::docinfo";
    }

}
