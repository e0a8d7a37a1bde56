/*
 * Declares the payment screen's view–presenter pair: the presenter fetches prepay data and order
 * status, and the view receives results, errors and loading state.
 */
package com.lanvador.wtzjzxj.module.pay;

import android.support.annotation.Nullable;

import com.lanvador.wtzjzxj.base.BasePresenter;
import com.lanvador.wtzjzxj.base.BaseView;
import com.lanvador.wtzjzxj.bean.order.Order;
import com.lanvador.wtzjzxj.bean.pay.PrePayInfoBean;

public class PayContract {

    interface PayView extends BaseView<PayPresenter> {
        void onPrePayInfo(PrePayInfoBean prePayInfoBean);
        void onPayNone();
        void onPayResult(Order orderBean);
        void showError(int code, @Nullable String error);
        void showLoading();
        void hideLoading();
    }

    interface PayPresenter extends BasePresenter {
        /**
         * payType travels as a string here but as an int in queryOrderStatus.
         */
        void requestPrePay(String orderNumber, String payType);
        void queryOrderStatus(int orderId, String orderNumber, int payType);
    }
}
