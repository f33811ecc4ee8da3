/*
 * Fetches payment parameters by POST for a chosen payment method and price package. The POST goes
 * through ApiUtil.post, so no request is sent when the network is unavailable.
 */
package com.selralin.selfexam.api;

import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

/**
 * 支付相关API
 *
 */
public class PayApi {
    /**
     * The full URL is built once, when the class loads, by joining the base path and the endpoint.
     */
    private final static String GETPAYPARAMS_URL = new StringBuffer("https://api.service.example/api/v1/").append("pay/getPayParams").toString();
    /**
     * Values callers pass as payType to getPayParams to choose the payment method.
     */
    public final static int WX_PAY_TYPE = 1;
    public final static int ALI_PAY_TYPE = 2;
    public final static int QQWALLET_PAY_TYPE = 3;

    public static void getPayResult(JSONResponseCallBack jsonResponseCallBack) {
    }

    /**
     * 获取支付参数
     *
     * @param payType    支付类型
     * @param appPriceId 套餐ID
     * @param channel    渠道
     * @param source     来源
     * @param fromPage   页面来源
     */
    public static void getPayParams(int payType, long appPriceId, String channel, String source, String fromPage, MyResponseCallBack myCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.put("payType", payType);
        requestParams.put("appPriceId", appPriceId);
        requestParams.put("channel", channel);
        requestParams.put("source", source);
        requestParams.put("fromPage", fromPage);
        // channel and source are put here, so ApiUtil.post keeps these caller values and does not
        // fill in its own defaults.
        ApiUtil.post(GETPAYPARAMS_URL, requestParams, myCallBack);
    }
}
