package com.branelin.base.api;

/**
 * The app server's answer envelope {code, msg, data}, the same one the Retrofit side reads as
 * ApiResponse. Code 0 means success.
 */
public class HttpData<T> {
    private int code = -1;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isRequestSuccess() {
        return code == 0;
    }
}
