/*
 * Wraps a request failure with a fixed message for the user; the original error stays reachable
 * through getCause.
 */
package com.lanvador.wtzjzxj.retrofit.exception;

/**
 * A failed request. toastMsg is the short message shown to the user.
 */
public class NetException extends Exception {

    public String toastMsg;

    public NetException(Throwable cause) {
        super(cause);
        // The same text is used for every cause, whatever went wrong.
        toastMsg = "网络不给力";
    }
}
