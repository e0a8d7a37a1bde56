/*
 * Holds the server's result for login and order actions: LoginPresenter stores the token, nickname
 * and avatar, and confirmReceipt passes the whole bean to the view.
 */
package com.lanvador.wtzjzxj.bean.login;

import java.io.Serializable;

public class ResultBean implements Serializable {

    private String msg;
    private String token;
    private String nickName;
    private String avatar;

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
