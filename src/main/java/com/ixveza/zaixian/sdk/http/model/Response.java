/*
 * Request result built only through success or error. isSuccessful depends only on whether an
 * exception is present.
 */
package com.ixveza.zaixian.sdk.http.model;

/**
 * 请求结果：成功时的数据或失败的异常
 */
public class Response<T> {

    private T body;
    private Throwable exception;

    public static <T> Response<T> success(T body) {
        Response<T> response = new Response<>();
        response.body = body;
        return response;
    }

    public static <T> Response<T> error(Throwable exception) {
        Response<T> response = new Response<>();
        response.exception = exception;
        return response;
    }

    public boolean isSuccessful() {
        // A success carrying a null body still counts as successful.
        return exception == null;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
