package com.lanvador.wtzjzxj.module.mine;

import com.lanvador.wtzjzxj.base.BasePresenter;
import com.lanvador.wtzjzxj.base.BaseView;
import com.lanvador.wtzjzxj.bean.share.ShareAppBean;

/**
 * Contract between MineFragment and MinePresenter. The presenter drives loading and share display
 * through View.
 */
public class MineContract {

    interface Presenter extends BasePresenter {

        void fetchServerMessage();

        void shareApp();
        void onDestroy();
    }

    interface View extends BaseView<Presenter> {

        void showLoading();

        void hideLoading();

        void showShare(ShareAppBean shareContent);

        void onShareDismissed();

        void showMessage(String msg);
    }
}
