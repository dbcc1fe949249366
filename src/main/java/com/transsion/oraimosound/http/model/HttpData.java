package com.transsion.oraimosound.http.model;

/**
 * Envelope of every server reply: a status (RequestHandler.SUCCESS when the call worked), a
 * message for the user and the call's data.
 */
public class HttpData<T> {

    /**
     * 0 when the reply has no status, which RequestHandler treats as failure.
     */
    private int status;
    private String message;
    /**
     * May be null even on success.
     */
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
