/*
 * Connects MineFragment to MineModel. Each call shows loading on the view and runs one model
 * request, then hides loading on success and on failure alike and passes usable data on. The
 * constructor creates the model and attaches itself to the view.
 */
package com.lanvador.wtzjzxj.module.mine;

import android.text.TextUtils;

import com.lanvador.wtzjzxj.bean.customserver.ServerMessageBean;
import com.lanvador.wtzjzxj.bean.share.ShareAppBean;
import com.lanvador.wtzjzxj.retrofit.callback.ApiResponse;

public class MinePresenter implements MineContract.Presenter{


    private MineContract.View view;
    private MineModel model;

    public MinePresenter(MineContract.View view) {
        this.view=view;
        model=new MineModel();
        view.attachPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void fetchServerMessage() {
        // Loading is hidden in both callbacks, so every path that shows it also closes it.
        view.showLoading();
        model.fetchServerMessage(new MineModel.ModelCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                view.hideLoading();
                ServerMessageBean message = (ServerMessageBean) response.getData();
                // A dialog appears only for a non-null message with non-empty text; an empty reply
                // just ends the loading.
                if (message != null && !TextUtils.isEmpty(message.getMsg())) {
                    view.showMessage(message.getMsg());
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void shareApp() {
        view.showLoading();
        model.fetchShareApp(new MineModel.ModelCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                view.hideLoading();
                ShareAppBean shareAppBean = (ShareAppBean) response.getData();
                // A null payload ends the loading with no share sheet and no message.
                if (shareAppBean!=null){
                    view.showShare(shareAppBean);
                }
            }

            @Override
            public void onFail() {
                view.hideLoading();
            }
        });
    }
}
