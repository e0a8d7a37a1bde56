/*
 * Runs the two network requests of the size screen through ApiClient. Each is subscribed on the io
 * scheduler and observed on the Android main thread, so callbacks may touch views. For the size
 * list, only a successful response reaches the callback; otherwise a toast is shown and the
 * callback is not called. For the preview, every response goes to onResult, and only a network
 * error leads to onFailure.
 */
package com.lanvador.wtzjzxj.module.selectsize;

import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.bean.size.SelectSizeListBean;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.retrofit.callback.ApiCallback;
import com.lanvador.wtzjzxj.retrofit.callback.ApiResponse;
import com.lanvador.wtzjzxj.retrofit.exception.NetException;
import com.lanvador.wtzjzxj.utils.LoadDataPostJsonObject;
import com.lanvador.wtzjzxj.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @desc 数据请求
 */

public class SelectSizeModel {
    public void loadSizeList(final SizeListCallback callback) {
        // SizeListCallback has no failure method, so on error the caller hears nothing. The screen
        // simply keeps its current list.
        ApiClient.getInstance().getSizeList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<SelectSizeListBean>() {
            @Override
            public void onResponse(ApiResponse<SelectSizeListBean> response) {
                if (response.isSuccess()) {
                    callback.onSuccess(response.getData());
                } else {
                    // Shows the server's message; the callback is not called in this branch.
                    ToastUtils.showToast(response.getMessage());
                }
            }

            @Override
            public void onError(NetException exception) {
                ToastUtils.showToast("网络不给力");
            }
        });
    }

    public void requestPreview(String file, String specId, final PreviewCallback callback) {
        // Builds the request body from the keys "file" and "specId", paired in order with the two
        // values.
        ApiClient.getInstance().getPreviewPhotos(LoadDataPostJsonObject.getInstance()
                .GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("file", "specId"), file, specId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiCallback<PreviewPhotoListBean>() {
            @Override
            public void onResponse(ApiResponse<PreviewPhotoListBean> response) {
                // Both successful and failed responses are passed through unchanged; the presenter
                // checks isSuccess.
                callback.onResult(response);
            }

            @Override
            public void onError(NetException exception) {
                // A toast is shown, and onFailure lets the caller hide its loading dialog.
                ToastUtils.showToast("网络不给力");
                callback.onFailure();
            }
        });
    }


    interface SizeListCallback {
        void onSuccess(SelectSizeListBean listBean);
    }

    /**
     * onResult receives any server response, and onFailure is called only after a network error.
     */
    interface PreviewCallback {
        void onResult(ApiResponse<PreviewPhotoListBean> response);
        void onFailure();
    }
}
