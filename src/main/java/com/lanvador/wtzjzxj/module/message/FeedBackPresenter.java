/*
 * Sends user feedback and loads the feedback history for a screen behind FeedBackContract.View,
 * using FeedBackRepository for both. The constructor builds the repository and hands itself to the
 * view through attachPresenter, so the view holds the presenter from construction on. Feedback
 * with an image goes in two steps: UploadUtils uploads the local file, and the url it returns is
 * then passed to sendFeedBack. Text-only feedback skips the upload and sends an empty string in
 * place of the url. Results come back through callbacks and reach the view only while detachView
 * has not cleared it.
 */
package com.lanvador.wtzjzxj.module.message;

import android.text.TextUtils;

import com.lanvador.wtzjzxj.bean.message.FeedBackListBean;
import com.lanvador.wtzjzxj.utils.ToastUtils;
import com.lanvador.wtzjzxj.utils.UploadUtils;

public class FeedBackPresenter implements FeedBackContract.Presenter {

    /**
     * Set to null by detachView; every callback below checks it before calling the view.
     */
    private FeedBackContract.View view;
    private FeedBackRepository model;

    public FeedBackPresenter(FeedBackContract.View view) {
        this.view=view;
        model=new FeedBackRepository();
        this.view.attachPresenter(this);
    }

    @Override
    public void loadMessages(int nextCursor) {
        // The list and message go straight to the view. Nothing is delivered once detachView
        // has cleared the view.
        model.loadFeedBackList(nextCursor, new FeedBackRepository.DataCallback() {
            @Override
            public void onDataLoaded(FeedBackListBean feedbackList, String msg) {
                if (view!=null)
                view.showFeedBackList(feedbackList,msg);
            }
        });
    }

    @Override
    public void sendMessage(final String data, final String path, final int type) {
        // Returns without a toast or a result when both the text and the image path are empty, so
        // the view gets no onSendResult call in that case.
        if(TextUtils.isEmpty(data)&&TextUtils.isEmpty(path))
            return;
        // Text over 300 characters only raises a toast: nothing is sent and the view receives no
        // result. A message of exactly 300 characters still goes through.
        if (data.length()>300){
            ToastUtils.showToast("反馈不能多于300字");
        }else {
            if (TextUtils.isEmpty(path)){
                // The type travels as a string, so type 2 is sent as "2".
                model.sendFeedBack(data, "", type + "", new FeedBackRepository.StringCallback() {
                    @Override
                    public void onSuccess(String msg) {

                        if (view!=null)
                            view.onSendResult(true);
                    }

                    @Override
                    public void onError() {
                        // The toast is shown even after detachView; only the view call is guarded.
                        ToastUtils.showToast("反馈失败!");
                        if (view!=null)
                            view.onSendResult(false);
                    }
                });
            }else {
                // upload the image first, then send the feedback with its url. The repository is
                // kept here, so the feedback is still sent if the screen has left by then.
                final FeedBackRepository repository = model;
                UploadUtils.upload(path, new UploadUtils.UploadCallback() {
                    @Override
                    public void onFail() {
                        // An upload failure ends the send here, and sendFeedBack is never called.
                        ToastUtils.showToast("反馈失败!");
                        if (view!=null)
                            view.onSendResult(false);
                    }

                    @Override
                    public void onSuccess(String ossUrl) {
                        repository.sendFeedBack(data, ossUrl, type + "", new FeedBackRepository.StringCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                if (view!=null)
                                    view.onSendResult(true);
                            }

                            @Override
                            public void onError() {
                                ToastUtils.showToast("反馈失败!");
                                if (view!=null)
                                    view.onSendResult(false);
                            }
                        });
                    }
                });
            }


        }

    }

    @Override
    public void detachView() {
        // With the view cleared, callbacks that arrive later no longer reach the screen.
        view=null;
        model=null;
    }


}
