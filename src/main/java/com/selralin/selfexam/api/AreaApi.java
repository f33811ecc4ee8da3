/*
 * Requests one page of the area list through ApiUtil.get.
 */
package com.selralin.selfexam.api;

import android.text.TextUtils;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class AreaApi {
    private static final String AREA_LIST_URL = "https://api.service.example/zk/api/v1/area/list";

    /**
     * 地区 列表
     */
    public static void getAreaList(int page, int limit, String name, MyResponseCallBack myCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.put("page", page);
        requestParams.put("limit", limit);
        // TextUtils.isEmpty is true for both null and "", so the name filter is left out of the
        // request in either case.
        if (!TextUtils.isEmpty(name))
            requestParams.put("name", name);
        ApiUtil.get(AREA_LIST_URL, requestParams, myCallBack);
    }
}
