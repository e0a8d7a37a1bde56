/*
 * Builds the order request from the chosen photo numbers and the select-all flag, posts it through
 * ApiClient, and reports the result through PreviewModelCallback. The request runs on the IO
 * scheduler and its result is delivered on the Android main thread, where the presenter updates
 * the view.
 */
package com.lanvador.wtzjzxj.module.preview;

import com.alibaba.fastjson.JSONObject;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.retrofit.callback.ApiCallback;
import com.lanvador.wtzjzxj.retrofit.callback.ApiResponse;
import com.lanvador.wtzjzxj.retrofit.exception.NetException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PreviewModel {


    public void createOrder(String photoNumber, boolean selectAll, final PreviewModelCallback callback) {
        // photoNumber is spliced into the JSON as raw text, so it must already be a valid JSON
        // value; for example, ["p1"] with selectAll false yields
        // {"photoNumber":["p1"],"selectAllColorMeal":false}.
        JSONObject jsonObject = JSONObject.parseObject("{\"photoNumber\":" + photoNumber + ",\"selectAllColorMeal\":" + selectAll + "}");
        ApiClient.getInstance()
                .postOrder(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Order>() {
                    @Override
                    public void onResponse(ApiResponse<Order> response) {
                        // A reply that arrives but is flagged unsuccessful still goes to
                        // onFailure, carrying the server's own message.
                        if (response.isSuccess()) {
                            callback.onSuccess(response.getData());
                        } else {
                            callback.onFailure(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(NetException exception) {
                        // Network errors reach onFailure too, which hides the loading dialog and
                        // shows the message.
                        callback.onFailure("网络不给力");
                    }
                });
    }

    interface PreviewModelCallback {
        void onSuccess(Order order);

        void onFailure(String message);
    }
}
