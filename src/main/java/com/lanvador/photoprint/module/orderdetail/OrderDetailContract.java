/*
 * Declares the presenter calls the order detail screen makes (load, prepay, status check, confirm
 * receipt) and the view callbacks through which the presenter reports results back.
 */
package com.lanvador.photoprint.module.orderdetail;

import android.support.annotation.Nullable;

import com.lanvador.wtzjzxj.base.BasePresenter;
import com.lanvador.wtzjzxj.base.BaseView;
import com.lanvador.wtzjzxj.bean.login.ResultBean;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.bean.pay.PrePayInfoBean;

public class OrderDetailContract {


    interface OrderDetailPresenter extends BasePresenter{
        /**
         * orderNumber may be null, so the order id is the required key.
         */
        void loadOrder(int id, @Nullable String orderNumber);

        void requestPrePay(String orderNumber, String paymentChannel);

        void checkPayStatus(int orderId, String orderNumber, int paymentChannel);

        void confirmReceipt(String ordernumber);
    }

    /**
     * Implemented by OrderDetailActivity; startPayment follows requestPrePay, and showPayResult
     * follows checkPayStatus.
     */
    interface OrderDetailView extends BaseView<OrderDetailPresenter>{
        void showLoading();

        void hideLoading();

        void onDataEmpty();

        void showOrder(Order order);
        void startPayment(PrePayInfoBean prePayInfo);
        void showPayResult(Order order);

        void onOperationSuccess(ResultBean result);


    }

}
