package com.transsion.oraimosound.http.model;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.ResultException;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses a reply into the callback's type; a reply whose status is not SUCCESS fails with a
 * ResultException that carries the HttpData (screens read its status, e.g. 30107 or 30108).
 */
public final class RequestHandler implements IRequestHandler {

    /** Status of a call that worked. */
    public static final int SUCCESS = 200;

    private final Gson mGson = new Gson();

    @Override
    public Object requestSucceed(IRequestApi api, Response response, Type type) throws Exception {
        // A non-2xx reply fails here before any parsing. The body is then not read.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        // The body can be read only once, so it is read here and nowhere else.
        Object result = mGson.fromJson(response.body().string(), type);
        // Only HttpData replies are checked. Other callback types are returned as parsed.
        if (result instanceof HttpData && ((HttpData<?>) result).getStatus() != SUCCESS) {
            throw new ResultException(((HttpData<?>) result).getMessage(), result);
        }
        return result;
    }
}
