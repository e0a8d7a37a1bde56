// Stand-in for Alipay's PayTask (com.alipay.sdk.app, the Alipay app-payment SDK, not served by any registry).
// No one pays by default: payV2 answers resultStatus "6001" (the user cancelled). A test that wants the next
// payment to go through calls PayTask.setPayNext(true); the next payV2 then tells the order's notify_url that
// the trade succeeded, the way Alipay's servers would, and answers "9000" when that server took it (else
// "4000"). The switch is spent by that one payV2. Like the SDK's, payV2 blocks: call it off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean sPayNext;

    /** The real SDK shows its screens over activity; this stand-in shows none. */
    public PayTask(Activity activity) {
    }

    /** Test-only switch: makes the next payV2 pay (see the top of this file). */
    public static void setPayNext(boolean payNext) {
        sPayNext = payNext;
    }

    /**
     * Pays the order that orderInfo (URL-encoded key=value pairs joined by '&') describes. showLoading asks the
     * SDK for its own loading screen, which this stand-in has none of.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!sPayNext) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
            return result;
        }
        sPayNext = false;
        Map<String, String> order = parse(orderInfo);
        String outTradeNo = order.get("out_trade_no");
        if (notifyPaid(order.get("notify_url"), outTradeNo)) {
            JSONObject response = new JSONObject();
            response.put("out_trade_no", outTradeNo);
            response.put("total_amount", order.get("total_amount"));
            response.put("trade_status", "TRADE_SUCCESS");
            result.put("resultStatus", "9000");
            result.put("result", response.toJSONString());
            result.put("memo", "");
        } else {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "订单支付失败");
        }
        return result;
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        return order;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** POSTs the trade's success to notifyUrl; true when the server answered 200. */
    private static boolean notifyPaid(String notifyUrl, String outTradeNo) {
        if (notifyUrl == null || outTradeNo == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            byte[] body = ("out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8")
                    + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
