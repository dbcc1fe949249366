// Stand-in for EasyHttp's IRequestHandler: turns a response into the callback's result.
package com.hjq.http.config;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /**
     * Called on a background thread. Returns the result handed to onSucceed, or throws the
     * exception handed to onFail (ResultException when the server said "not success").
     */
    Object requestSucceed(IRequestApi api, Response response, Type type) throws Exception;
}
