package com.lanvador.wtzjzxj.bean.message;

import java.io.Serializable;

/**
 * The message list of MessageListContract, which only names the type.
 */
public class MessageListBean implements Serializable {
}
