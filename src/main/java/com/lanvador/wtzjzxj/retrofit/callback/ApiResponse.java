/*
 * Holds the server's envelope, filled by the JSON converter from fields of the same names; it has
 * no setters.
 */
package com.lanvador.wtzjzxj.retrofit.callback;

/**
 * Every answer of the server: {"status":0,"message":"...","data":...}. Status 0 is success.
 */
public class ApiResponse<T> {

    private int status;
    private String message;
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

    /**
     * Any non-zero status, for example 1, counts as failure. message then carries the server's
     * explanation, and data may be null.
     */
    public boolean isSuccess() {
        return status == 0;
    }
}
