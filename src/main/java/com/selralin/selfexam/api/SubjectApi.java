/*
 * Requests subjects through ApiUtil.get, either as a paged list filtered by name or as the set
 * matching a string of ids.
 */
package com.selralin.selfexam.api;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class SubjectApi {
    private static final String SUBJECT_LIST_URL = "https://api.service.example/zk/api/v1/subject/list";
    private static final String SUBJECT_LIST_BY_IDS_URL = "https://api.service.example/zk/api/v1/subject/listByIds";

    /**
     * 专业 大类 列表
     */
    public static void getSubjectList(int page, int limit, String name, MyResponseCallBack myCallBack) {
        // name is put without the emptiness check that AreaApi and MajorApi use, so the caller
        // decides what is sent.
        HttpRequestParams requestParams = new HttpRequestParams();
        // name
        requestParams.put("name", name);
        // page
        requestParams.put("page", page);
        // limit
        requestParams.put("limit", limit);
        ApiUtil.get(SUBJECT_LIST_URL, requestParams, myCallBack);
    }

    /**
     * ids is sent exactly as the caller formats it; this method neither splits nor checks it.
     */
    public static void getSubjectListByIds(String ids, MyResponseCallBack myCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // ids
        requestParams.put("ids", ids);
        ApiUtil.get(SUBJECT_LIST_BY_IDS_URL, requestParams, myCallBack);
    }
}
