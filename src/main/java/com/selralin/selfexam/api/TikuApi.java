/*
 * Requests question-bank data from the service's zk endpoints through ApiUtil, with results
 * delivered to the callback. It offers a paged list under one id and module, a paged list for a
 * given set of ids, and the detail of a single item.
 */
package com.selralin.selfexam.api;

import android.text.TextUtils;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class TikuApi {
    private static final String TIKU_LIST_URL= "https://www.exam-service.example/zk/api/v1/"+"tiku/list";
    private static final String TIKU_LISTINIDS_URL= "https://www.exam-service.example/zk/api/v1/"+"tiku/listInIds";
    private static final String TIKU_DETAIL_URL= "https://www.exam-service.example/zk/api/v1/"+"tiku/detail";

    /**
     * 习题列表
     * @param id
     * @param module
     * @param page
     * @param limit
     * @param myCallBack
     */
    public static void getTikuList(int id,String module,int page,int limit,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // Every field here is always sent; unlike getTikuListInIds, module is not made optional.
        params.put("id",id);
        params.put("module",module);
        params.put("page",page);
        params.put("limit",limit);
        ApiUtil.get(TIKU_LIST_URL,params,myCallBack);
    }

    /**
     * 习题列表by ids
     * @param ids
     * @param module   非必要
     * @param page
     * @param limit
     * @param myCallBack
     */
    public static void getTikuListInIds(String ids,String module,int page,int limit,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        // ids is sent as a single string parameter, and this is the only request in the class made
        // with POST.
        params.put("ids",ids);
        // TextUtils.isEmpty is true for both null and an empty string, so either value leaves the
        // module key out entirely instead of sending it empty.
        if(!TextUtils.isEmpty(module)){
            params.put("module",module);
        }
        params.put("page",page);
        params.put("limit",limit);
        ApiUtil.post(TIKU_LISTINIDS_URL,params,myCallBack);
    }

    /**
     * 习题详情
     * @param id
     * @param myCallBack
     */
    public static void getTikuDetail(int id,MyResponseCallBack myCallBack){
        HttpRequestParams params=new HttpRequestParams();
        params.put("id",id);
        ApiUtil.get(TIKU_DETAIL_URL,params,myCallBack);
    }
}
