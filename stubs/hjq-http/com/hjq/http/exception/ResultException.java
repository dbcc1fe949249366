// Stand-in for EasyHttp's ResultException: a reply the request handler judged to be a failure.
package com.hjq.http.exception;

public class ResultException extends Exception {

    private final Object mData;

    public ResultException(String message, Object data) {
        super(message);
        mData = data;
    }

    /** The parsed reply. */
    public Object getData() {
        return mData;
    }
}
