/*
 * Requests paper sets through ApiUtil.get: a filtered, paged list for a subject, or the paged
 * detail of one paper. Optional filters are left out of the request when they are unset, so they
 * do not narrow the results.
 */
package com.selralin.selfexam.api;

import android.text.TextUtils;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class PaperApi {
    private static final String PAPER_LIST_URL = "https://api.service.example/zk/api/v1/paper/list";
    private static final String PAPER_DETAIL_URL = "https://api.service.example/zk/api/v1/paper/detail";

    /**
     * 套卷 列表
     */
    public static void getPaperList(int subjectId, int type, String isVip, String year, int page, int limit, String name, MyResponseCallBack myCallBack) {
        // type is sent only when it is above 0, and isVip and year only when non-empty. name, page
        // and limit are always put, and name has no emptiness check, unlike the name filter in
        // MajorApi.
        HttpRequestParams requestParams = new HttpRequestParams();
        // subjectId
        requestParams.put("subjectId", subjectId);
        //type 套卷类型
        if (type > 0)
            requestParams.put("type", type);
        // isVip
        if (!TextUtils.isEmpty(isVip))
            requestParams.put("isVip", isVip);
        // year
        if (!TextUtils.isEmpty(year))
            requestParams.put("year", year);
        // name
        requestParams.put("name", name);
        // page
        requestParams.put("page", page);
        // limit
        requestParams.put("limit", limit);
        ApiUtil.get(PAPER_LIST_URL, requestParams, myCallBack);
    }

    /**
     * 套卷 详情
     */
    public static void getPaperDetail(int id, int page, int limit, MyResponseCallBack myCallBack) {
        // The detail request is paged as well, so page and limit go with the id.
        HttpRequestParams requestParams = new HttpRequestParams();
        // id
        requestParams.put("id", id);
        requestParams.put("page", page);
        requestParams.put("limit", limit);
        ApiUtil.get(PAPER_DETAIL_URL, requestParams, myCallBack);
    }
}
