/*
 * Holds the server-prepared fields of a WeChat payment request, one String for each PayReq field
 * of the same name, with package1 standing for package. Nothing here builds or checks the request.
 * timestamp is also kept as a String, as PayReq takes it.
 */
package com.lanvador.wtzjzxj.bean.pay;

import java.io.Serializable;

/**
 * The fields of WeChat's PayReq. package1 is WeChat's "package" (a Java keyword).
 */
public class WechatPayParameter implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String package1;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackage1() {
        return package1;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
