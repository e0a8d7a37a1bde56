/*
 * Drives the order detail screen: each public method shows the view's loading state, sends one
 * ApiClient request and handles the answer in a single view call or a toast. The presenter holds
 * only the view and keeps no order data between calls, so the view passes back what a call needs,
 * such as the order number for pre-pay, status checks and confirming receipt. A network failure
 * always ends in the same fixed toast. A refusal by the server shows the server's message, except
 * in loadOrder, where it counts as empty data.
 */
package com.lanvador.photoprint.module.orderdetail;

import com.lanvador.wtzjzxj.bean.login.ResultBean;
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
 * Presenter of the order detail screen. Every request shows the loading dialog first and hides it
 * when the answer or the error arrives.
 */
public class OrderDetailPresenterImpl implements OrderDetailContract.OrderDetailPresenter {

    private OrderDetailContract.OrderDetailView view;

    public OrderDetailPresenterImpl(OrderDetailContract.OrderDetailView view) {
        this.view = view;
        // The constructor hands itself to the view, so creating the presenter is all the wiring
        // the view needs.
        view.setPresenter(this);
    }

    /**
     * There is nothing to do on start; nothing loads until loadOrder is called.
     */
    @Override
    public void start() {

    }

    @Override
    public void loadOrder(int id, String orderNumber) {
        view.showLoading();
        // The request runs on the io scheduler and the callbacks on the main thread, which is why
        // the callbacks below may touch the view directly.
        ApiClient.getInstance().getOrderDetail(id, orderNumber).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Order>() {
                    @Override
                    public void onResponse(ApiResponse<Order> response) {
                        view.hideLoading();
                        // The server having no such order shows as empty data.
                        if (response.isSuccess() && response.getData() != null) {
                            view.showOrder(response.getData());
                        } else {
                            // A refusal and a missing order both land here, so this screen never
                            // shows the server's message for a failed load.
                            view.onDataEmpty();
                        }
                    }

                    @Override
                    public void onError(NetException exception) {
                        view.hideLoading();
                        // Every network error shows this same text; the exception's own toastMsg
                        // is not used here, unlike in LoginPresenter.
                        ToastUtils.showToast("网络不给力");
                    }
                });
    }

    /**
     * Here the channel goes out as a String, while checkPayStatus takes an int; the presenter
     * converts neither.
     */
    @Override
    public void requestPrePay(String orderNumber, String paymentChannel) {
        view.showLoading();
        ApiClient.getInstance().getPrePayInfo(orderNumber, paymentChannel).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<PrePayInfoBean>() {
                    @Override
                    public void onResponse(ApiResponse<PrePayInfoBean> response) {
                        view.hideLoading();
                        if (response.isSuccess()) {
                            // The data goes to startPayment unchanged; the presenter does not look
                            // at which payment field is filled.
                            view.startPayment(response.getData());
                        } else {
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

    @Override
    public void checkPayStatus(int orderId, String orderNumber, int paymentChannel) {
        // showPayResult gets the order as the server reports it now, and the view reads the
        // payment outcome from that Order.
        view.showLoading();
        ApiClient.getInstance().queryOrderStatus(orderId, orderNumber, paymentChannel).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<Order>() {
                    @Override
                    public void onResponse(ApiResponse<Order> response) {
                        view.hideLoading();
                        if (response.isSuccess()) {
                            view.showPayResult(response.getData());
                        } else {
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

    @Override
    public void confirmReceipt(String ordernumber) {
        view.showLoading();
        ApiClient.getInstance().confirmReceipt(ordernumber).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<ResultBean>() {
                    @Override
                    public void onResponse(ApiResponse<ResultBean> response) {
                        view.hideLoading();
                        if (response.isSuccess()) {
                            // The view gets the server's ResultBean, not an Order, so this call
                            // never refreshes the shown order; calling loadOrder again does that.
                            view.onOperationSuccess(response.getData());
                        } else {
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
