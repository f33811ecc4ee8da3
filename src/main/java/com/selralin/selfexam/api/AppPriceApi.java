/*
 * Fetches the app's price list with a GET request through ApiUtil.get, which adds the common
 * fields and the signature.
 */
package com.selralin.selfexam.api;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class AppPriceApi {
    private static final String APPPRICE_LIST_URL = new StringBuffer("https://api.service.example/api/v1/").append("app/price/list").toString();

    /**
     * 商品列表
     */
    public static void getAppPricelist(MyResponseCallBack myCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // ApiUtil.get also puts appId 41 by itself before signing.
        requestParams.put("appId", 41);
        ApiUtil.get(APPPRICE_LIST_URL, requestParams, myCallBack);
    }
}
