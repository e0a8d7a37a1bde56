package com.lanvador.wtzjzxj.bean.message;

import java.io.Serializable;

/**
 * The message list of FeedBackContract2, which only names the type.
 */
public class MessageListBean implements Serializable {
}
