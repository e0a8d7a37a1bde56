/*
 * Fetches two things from ApiClient: a server message and app share content. Each request runs on
 * the RxJava io scheduler and reports on the Android main thread, so callbacks can touch views
 * directly. Both methods map the outcome to ModelCallback the same way. A response whose isSuccess
 * is true goes to onSuccess with the whole ApiResponse. A response with isSuccess false and a
 * network error both go to onFail, which carries no detail.
 */
package com.lanvador.wtzjzxj.module.mine;

import com.lanvador.wtzjzxj.bean.customserver.ServerMessageBean;
import com.lanvador.wtzjzxj.bean.share.ShareAppBean;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.retrofit.callback.ApiCallback;
import com.lanvador.wtzjzxj.retrofit.callback.ApiResponse;
import com.lanvador.wtzjzxj.retrofit.exception.NetException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineModel {

    /**
     * onSuccess passes the raw ApiResponse, so the caller casts getData to the bean that request
     * returns.
     */
    interface ModelCallback {
        void onSuccess(ApiResponse response);

        void onFail();
    }



    public void fetchServerMessage(final MineModel.ModelCallback callback) {
        ApiClient.getInstance().getServerMessage().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ServerMessageBean>() {
                    @Override
                    public void onResponse(ApiResponse<ServerMessageBean> serverMessageBeanApiResponse) {
                        if (serverMessageBeanApiResponse.isSuccess()) {
                            callback.onSuccess(serverMessageBeanApiResponse);
                        } else {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onError(NetException apiException) {
                        callback.onFail();
                    }
                });
    }

    /**
     * Same flow as fetchServerMessage, typed to ShareAppBean.
     */
    public void fetchShareApp(final MineModel.ModelCallback callback) {
        ApiClient.getInstance().getShareApp().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ShareAppBean>() {
                    @Override
                    public void onResponse(ApiResponse<ShareAppBean> response) {
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onError(NetException apiException) {
                        callback.onFail();
                    }
                });
    }
}
