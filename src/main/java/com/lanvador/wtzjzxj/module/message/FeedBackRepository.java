/*
 * Wraps the feedback API: it loads a page of up to 50 messages by cursor and posts a message as a
 * JSON body. Each request runs on the IO scheduler and delivers its result on the Android main
 * thread. Results go to the caller's callback, with failures reported as null data or onError
 * rather than thrown.
 */
package com.lanvador.wtzjzxj.module.message;

import com.lanvador.wtzjzxj.bean.message.FeedBackListBean;
import com.lanvador.wtzjzxj.bean.picture.ImageUrlBean;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.retrofit.callback.ApiCallback;
import com.lanvador.wtzjzxj.retrofit.callback.ApiResponse;
import com.lanvador.wtzjzxj.retrofit.exception.NetException;
import com.lanvador.wtzjzxj.utils.LoadDataPostJsonObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackRepository {

    /**
     * Receives either a page with an empty message, or null with an error text.
     */
    interface DataCallback<T extends FeedBackListBean> {
        void onDataLoaded(T data, String errMsg);
    }

    public interface StringCallback {
        void onSuccess(String data);

        void onError();
    }

    public interface ImageUrlCallback {

        void onImageUploaded(ImageUrlBean url);

        void onError();
    }

    /**
     * Requests up to 50 items at the given cursor; the cursor is passed through unchanged.
     */
    public void loadFeedBackList(final int cursor, final DataCallback<FeedBackListBean> callback) {
        ApiClient.getInstance().getFeedBackList(50, cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<FeedBackListBean>() {
                    @Override
                    public void onResponse(final ApiResponse<FeedBackListBean> response) {
                        // Status 0 with data passes the page on. Other responses reach the callback
                        // as null data plus the server message, a failed load.
                        if (response.getData() != null && response.getStatus() == 0) {
                            callback.onDataLoaded(response.getData(), "");
                        } else {
                            callback.onDataLoaded(null, response.getMessage());
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        callback.onDataLoaded(null, e.toastMsg);
                    }
                });
    }

    /**
     * Builds a JSON body with the fields content, images and feedbackType and posts it. Status 0
     * reports success with the server message. Any other status, or a network failure, calls
     * onError with no detail.
     */
    public void sendFeedBack(String content, String imagesUrl, String feedBackType, final StringCallback callback) {
        String body = LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("content", "images", "feedbackType"), content, imagesUrl, feedBackType);
        ApiClient.getInstance().post(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<String>() {
                    @Override
                    public void onResponse(final ApiResponse<String> response) {
                        if (response.getStatus() == 0) {
                            callback.onSuccess(response.getMessage());
                        } else {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        callback.onError();
                    }
                });
    }
}
