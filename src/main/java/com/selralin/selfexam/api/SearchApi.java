/*
 * Runs a paged keyword search inside a module through ApiUtil.get. The search can be limited to
 * one subject, to a list of subjects, or to both.
 */
package com.selralin.selfexam.api;

import android.text.TextUtils;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class SearchApi {
    private final static String SEARCH_LIST_URL = "https://api.service.example/zk/api/v1/search/list";

    /**
     * 搜索
     */
    public static void search(int subjectId, String subjectIds, String module, String keyWord, int page, int limit, MyResponseCallBack myCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // subjectId is sent only when it is above 0, and subjectIds only when non-empty; when both
        // are set, both go out.
        if (subjectId > 0)
            requestParams.put("subjectId", subjectId);
        // subjectIds
        if (!TextUtils.isEmpty(subjectIds))
            requestParams.put("subjectIds", subjectIds);
        //module 模块
        requestParams.put("module", module);
        // keyWord
        requestParams.put("keyWord", keyWord);
        // page
        requestParams.put("page", page);
        // limit
        requestParams.put("limit", limit);
        ApiUtil.get(SEARCH_LIST_URL, requestParams, myCallBack);
    }
}
