/*
 * Connects the preview view to PreviewModel by registering itself with the view on construction.
 * It then wraps each order submission in showLoading and hideLoading, passing success to showOrder
 * and failure to a toast.
 */
package com.lanvador.wtzjzxj.module.preview;

import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.utils.ToastUtils;

public class PreviewPresenterImpl implements PreviewContract.PreviewPresenter {

    private PreviewContract.PreviewView view;
    private PreviewModel model;

    public PreviewPresenterImpl(PreviewContract.PreviewView view) {
        this.view = view;
        model = new PreviewModel();
        view.attachPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void submitOrder(String photoNumber, boolean selectAll) {
        // The dialog is shown before the request, and both callbacks hide it before acting, so it
        // never outlives a finished request.
        view.showLoading();
        model.createOrder(photoNumber, selectAll, new PreviewModel.PreviewModelCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.showOrder(order);
            }

            @Override
            public void onFailure(String message) {
                view.hideLoading();
                ToastUtils.showToast(message,true);
            }
        });
    }
}
