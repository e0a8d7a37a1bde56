/*
 * Sends one local file as a multipart part named file through ApiClient's upload call on an io
 * thread, and reports back on the main thread. Success needs a successful response that carries
 * data; every other outcome, a network error included, ends in onFail.
 */
package com.lanvador.wtzjzxj.utils;

import com.lanvador.wtzjzxj.bean.picture.ImageUrlBean;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.retrofit.callback.ApiCallback;
import com.lanvador.wtzjzxj.retrofit.callback.ApiResponse;
import com.lanvador.wtzjzxj.retrofit.exception.NetException;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads a local image; the callback gets the server's URL of it, on the main thread.
 */
public class UploadUtils {

    public interface UploadCallback {
        void onFail();

        void onSuccess(String url);
    }

    public static void upload(String path, final UploadCallback callback) {
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        ApiClient.getInstance().upload(part).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ImageUrlBean>() {
                    @Override
                    public void onResponse(ApiResponse<ImageUrlBean> response) {
                        // Both checks are needed: without the data check, a successful response
                        // with no data would throw when the URL is read.
                        if (response.isSuccess() && response.getData() != null) {
                            callback.onSuccess(response.getData().getUrl());
                        } else {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        callback.onFail();
                    }
                });
    }
}
