/*
 * Requests majors through ApiUtil.get, either as a paged list filtered by area and layer or as the
 * detail of one major by id.
 */
package com.selralin.selfexam.api;

import android.text.TextUtils;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class MajorApi {
    private static final String MAJOR_LIST_URL = "https://api.service.example/zk/api/v1/major/list";
    private static final String MAJOR_DETAIL_URL = "https://api.service.example/zk/api/v1/major/detail";

    /**
     * 专业 列表
     */
    public static void getMajorList(int areaId, int layer, String name, int page, int limit, MyResponseCallBack myCallBack) {
        // areaId, layer, page and limit are always sent, whatever their values.
        HttpRequestParams requestParams = new HttpRequestParams();
        // areaId
        requestParams.put("areaId", areaId);
        //layer 层级
        requestParams.put("layer", layer);
        // page
        requestParams.put("page", page);
        // limit
        requestParams.put("limit", limit);
        // The name filter is sent only when it is neither null nor empty.
        if (!TextUtils.isEmpty(name))
            requestParams.put("name", name);
        ApiUtil.get(MAJOR_LIST_URL, requestParams, myCallBack);
    }

    /**
     * 专业 详情
     */
    public static void getMajorDetail(int id, MyResponseCallBack myCallBack) {
        // The detail request sends just the id; ApiUtil.get adds the common fields and the
        // signature.
        HttpRequestParams requestParams = new HttpRequestParams();
        // id
        requestParams.put("id", id);
        ApiUtil.get(MAJOR_DETAIL_URL, requestParams, myCallBack);
    }
}
