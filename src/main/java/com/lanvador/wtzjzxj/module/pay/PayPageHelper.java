/*
 * Presenter for the payment screen, with two requests that follow the same pattern. Each request
 * shows the view's loading state, calls the server on the io scheduler and answers on the main
 * thread. It hides the loading state on every outcome and then reports either data or an error.
 * The view must be able to take attachPresenter during construction, because the presenter
 * registers itself before any request is made.
 */
package com.lanvador.wtzjzxj.module.pay;

import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.bean.pay.PrePayInfoBean;
import com.lanvador.wtzjzxj.retrofit.ApiClient;
import com.lanvador.wtzjzxj.retrofit.callback.ApiCallback;
import com.lanvador.wtzjzxj.retrofit.callback.ApiResponse;
import com.lanvador.wtzjzxj.retrofit.exception.NetException;
import com.lanvador.wtzjzxj.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the payment screen. Constructing it is enough: it registers itself with the view.
 */
public class PayPageHelper implements PayContract.PayPresenter {

    /**
     * The screen this presenter reports to. It is set once in the constructor and used by every
     * callback.
     */
    private PayContract.PayView view;

    public PayPageHelper(PayContract.PayView view) {
        this.view = view;
        // Registers this presenter with the view. The view can call requestPrePay or
        // queryOrderStatus right after construction.
        view.attachPresenter(this);
    }

    /**
     * Nothing is loaded on start; each request begins only when the view asks for it.
     */
    @Override
    public void start() {

    }

    @Override
    public void requestPrePay(String orderNumber, String payType) {
        view.showLoading();
        ApiClient.getInstance().getPrePayInfo(orderNumber, payType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<PrePayInfoBean>() {
                    @Override
                    public void onResponse(ApiResponse<PrePayInfoBean> response) {
                        view.hideLoading();
                        if (response.isSuccess()) {
                            view.onPrePayInfo(response.getData());
                        } else {
                            // Server-side failures go to the view with both the status code and
                            // the message, so the view can tell kinds of failure apart.
                            view.showError(response.getStatus(), response.getMessage());
                        }
                    }

                    @Override
                    public void onError(NetException exception) {
                        view.hideLoading();
                        // Network failures only show a toast. The view gets neither onPrePayInfo
                        // nor showError, so it stays on the current step.
                        ToastUtils.showToast("网络不给力");
                    }
                });
    }

    @Override
    public void queryOrderStatus(int orderId, String orderNumber, int payType) {
        view.showLoading();
        ApiClient.getInstance().queryOrderStatus(orderId, orderNumber, payType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Order>() {
                    @Override
                    public void onResponse(ApiResponse<Order> response) {
                        view.hideLoading();
                        if (response.isSuccess()) {
                            view.onPayResult(response.getData());
                        } else {
                            // Unlike requestPrePay, a server-side failure here is only a toast.
                            // The view is not told, and it gets no onPayResult.
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onError(NetException exception) {
                        view.hideLoading();
                        ToastUtils.showToast("网络不给力");
                    }
                });
    }
}
