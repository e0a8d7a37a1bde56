/*
 * Declares the two sides of the preview screen: the view shows or hides a loading dialog and
 * receives a created order, while the presenter submits one.
 */
package com.lanvador.wtzjzxj.module.preview;

import com.lanvador.wtzjzxj.base.BasePresenter;
import com.lanvador.wtzjzxj.base.BaseView;
import com.lanvador.wtzjzxj.bean.order.Order;

public class PreviewContract {

    interface PreviewView extends BaseView<PreviewPresenter> {
        void showLoading();

        void hideLoading();

        void showOrder(Order order);
    }

    interface PreviewPresenter extends BasePresenter {
        /**
         * photoNumber is the JSON array text built by the view, not a single number.
         */
        void submitOrder(String photoNumber, boolean selectAll);
    }
}
