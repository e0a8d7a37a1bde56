/*
 * Connects SelectSizeActivity to SelectSizeModel. The constructor registers the presenter with the
 * view, so the activity only needs to create it. The list request forwards a non-empty spec list
 * to the view. A photo submit wraps the request in showLoading and hideLoading, then shows the
 * preview or the server's error message.
 */
package com.lanvador.wtzjzxj.module.selectsize;

import com.lanvador.wtzjzxj.bean.preview.PreviewPhotoListBean;
import com.lanvador.wtzjzxj.bean.size.SelectSizeListBean;
import com.lanvador.wtzjzxj.retrofit.callback.ApiResponse;

/**
 * @desc presenter
 */

public class SelectSizePresenter implements SelectSizeContract.Presenter {
    SelectSizeContract.View view;
    SelectSizeModel model;

    /**
     * attachPresenter stores this presenter in the view. The calls the view makes later go to this
     * instance and its own model.
     */
    public SelectSizePresenter(SelectSizeContract.View view) {
        this.view = view;
        model = new SelectSizeModel();
        view.attachPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadSizeList() {
        model.loadSizeList(new SelectSizeModel.SizeListCallback() {
            @Override
            public void onSuccess(SelectSizeListBean listBean) {
                // A null or empty spec list leaves the view unchanged, so the previous list stays
                // on screen.
                if (listBean.getSpecList() != null && listBean.getSpecList().size() != 0) {
                    view.showSizeList(listBean.getSpecList());
                }
            }
        });
    }

    @Override
    public void submitPhoto(String file, String specId) {
        // Every path that ends the request hides the dialog again: both onResult and onFailure
        // call hideLoading first.
        view.showLoading();
        model.requestPreview(file, specId, new SelectSizeModel.PreviewCallback() {
            @Override
            public void onResult(ApiResponse<PreviewPhotoListBean> response) {
                view.hideLoading();
                if (response.isSuccess())
                    view.showPreview(response.getData());
                else
                    view.showError(response.getMessage());
            }

            @Override
            public void onFailure() {
                // The model has already shown a network error toast, so only the dialog needs
                // closing here.
                view.hideLoading();
            }
        });
    }
}
