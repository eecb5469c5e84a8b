// Stand-in for OkGo's Response (com.lzy.okgo.model): the converted body, the HTTP status, and the failure if any.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final int code;
    private final String message;
    private final Throwable exception;

    /** code is -1 when no HTTP answer came; exception is null only for a 2xx answer. */
    public Response(T body, int code, String message, Throwable exception) {
        this.body = body;
        this.code = code;
        this.message = message;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }
}
