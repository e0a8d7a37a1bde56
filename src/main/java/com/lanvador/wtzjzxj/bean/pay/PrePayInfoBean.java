/*
 * The read-only answer to the pre-pay request; requestPrePay passes it unchanged to the view's
 * startPayment.
 */
package com.lanvador.wtzjzxj.bean.pay;

import java.io.Serializable;

/**
 * Pre-pay answer: the Alipay order string or the WeChat request fields.
 */
public class PrePayInfoBean implements Serializable {

    private String alipayParameter;
    private WechatPayParameter weixinParameter;

    public String getAlipayParameter() {
        return alipayParameter;
    }

    public WechatPayParameter getWeixinParameter() {
        return weixinParameter;
    }
}
