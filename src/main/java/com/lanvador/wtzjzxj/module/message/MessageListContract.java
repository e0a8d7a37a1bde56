/*
 * Declares the two sides of the message list screen: a presenter that loads messages for a time
 * value, and a view that shows them with a time string.
 */
package com.lanvador.wtzjzxj.module.message;

import com.lanvador.wtzjzxj.base.BaseView;
import com.lanvador.wtzjzxj.bean.message.MessageListBean;

/**
 * Presenter and view pair for loading the message list.
 */
public class MessageListContract {


    interface Presenter{
        void loadMessages(int time);
        void detachView();
    }

    interface View extends BaseView<Presenter>{

        void init();
        void showMessages(MessageListBean messages, String time);
    }

}
