/*
 * Pairs the feedback screen with its presenter: the presenter loads pages by cursor and sends
 * messages, and reports back through showFeedBackList, with null data on failure, and through
 * onSendResult.
 */
package com.lanvador.wtzjzxj.module.message;

import com.lanvador.wtzjzxj.base.BaseView;
import com.lanvador.wtzjzxj.bean.message.FeedBackListBean;

public class FeedBackContract {
    public interface View extends BaseView<Presenter> {
        void init();

        void showFeedBackList(FeedBackListBean feedBackListBean, String msg);

        void onSendResult(boolean success);
    }

    public interface Presenter {
        void detachView();

        void loadMessages(int nextCursor);

        void sendMessage(String content, String imageUrl, int platform);
    }
}
