/*
 * Turns the map from Alipay's payV2 into fields; a missing key leaves its field null, and only
 * resultStatus can be read from outside.
 */
package com.lanvador.wtzjzxj.bean.pay;

import java.util.Map;

/**
 * Alipay's answer to payV2. resultStatus "9000" means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
