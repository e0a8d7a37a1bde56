/*
 * Carries one message text for reading only; nothing here sets it.
 */
package com.lanvador.wtzjzxj.bean.customserver;

import java.io.Serializable;

public class ServerMessageBean implements Serializable {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
