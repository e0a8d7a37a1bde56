/*
 * Pairs the view and presenter interfaces of the size screen. The view receives the list, the
 * preview result, errors and loading-state changes. The presenter exposes loading the list and
 * submitting a photo for a size.
 */
package com.lanvador.wtzjzxj.module.selectsize;

import com.lanvador.wtzjzxj.base.BasePresenter;
import com.lanvador.wtzjzxj.base.BaseView;
import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.bean.size.SelectSizeBean;

import java.util.List;

/**
 * @desc contract
 */

public class SelectSizeContract {
    public interface View extends BaseView<SelectSizeContract.Presenter> {
        void showSizeList(List<SelectSizeBean> list);
        void showPreview(PreviewPhotoListBean listBean);
        void showError(String msg);
        void showLoading();
        void hideLoading();
    }

    public interface Presenter extends BasePresenter {
        void loadSizeList();
        /**
         * file is the encoded image string built by the activity, and specId is the size id as a
         * decimal string.
         */
        void submitPhoto(String file, String specId);
    }
}
