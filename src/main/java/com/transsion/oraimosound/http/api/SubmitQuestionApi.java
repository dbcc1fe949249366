/*
 * Describes the questionnaire answer request, whose one field is the integer sq_id given at
 * construction.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

public final class SubmitQuestionApi implements IRequestApi{

    private int sq_id;

    public SubmitQuestionApi(int sq_id) {
        this.sq_id = sq_id;
    }

    @Override
    public String getApi() {
        return "api.php?mod=questionnaire::answer";
    }



}
