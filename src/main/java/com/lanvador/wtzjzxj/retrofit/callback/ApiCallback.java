/*
 * Adapts the RxJava Subscriber to the two callbacks the app uses. Each emitted envelope goes to
 * onResponse, and any error goes to onError as a NetException. Completion is ignored, since a
 * Retrofit call emits at most one item.
 */
package com.lanvador.wtzjzxj.retrofit.callback;

import com.lanvador.wtzjzxj.retrofit.exception.NetException;

import rx.Subscriber;

/**
 * Subscriber of a server answer: the answer goes to onResponse, a failed request to
 * onError(NetException).
 */
public abstract class ApiCallback<T> extends Subscriber<ApiResponse<T>> {

    public abstract void onResponse(ApiResponse<T> response);

    public abstract void onError(NetException exception);

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Any throwable is wrapped, whether the connection failed, the HTTP status was an error or
        // the body could not be parsed.
        onError(new NetException(e));
    }

    @Override
    public void onNext(ApiResponse<T> response) {
        onResponse(response);
    }
}
