/*
 * Sends three GET requests about chapters through ApiUtil.get. The methods fetch the chapter list,
 * the questions of one chapter, and the type groups of a question set. Each method only puts its
 * own arguments and relies on ApiUtil.get to add the common fields and sign the request.
 */
package com.selralin.selfexam.api;

import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;

public class ChapterApi {
    private static final String CHAPTER_LIST_URL = "https://api.service.example/zk/api/v1/chapter/list";
    private static final String CHAPTER_TIKU_LIST_URL = "https://api.service.example/zk/api/v1/chapter/tiku/list";
    private static final String SPECIAL_CATEGORY_DETAIL_COUNT_URL = "https://api.service.example/zk/api/v1/chapter/detail/";
    private static final String TYPE_GROUP_URL = "https://api.service.example/zk/api/v1/special/typeGroup";

    /**
     * 知识点 列表
     */
    public static void getChapterList(int subjectId, int type, int parentId, int page, int limit, MyResponseCallBack myCallBack) {
        // All five arguments are sent as given, with no filtering of zero or negative values, so a
        // parentId of 0 is sent as 0 and not left out.
        HttpRequestParams requestParams = new HttpRequestParams();
        // subject_id
        requestParams.put("subjectId", subjectId);
        // type
        requestParams.put("type", type);
        // parentId
        requestParams.put("parentId", parentId);
        // page
        requestParams.put("page", page);
        // limit
        requestParams.put("limit", limit);
        ApiUtil.get(CHAPTER_LIST_URL, requestParams, myCallBack);
    }

    /**
     * 知识点对应题列表
     */
    public static void getChapterTikuList(int id, int page, int limit, MyResponseCallBack myCallBack) {
        // The chapter is named by id alone; paging comes from page and limit.
        HttpRequestParams requestParams = new HttpRequestParams();
        // id
        requestParams.put("id", id);
        // page
        requestParams.put("page", page);
        // limit
        requestParams.put("limit", limit);
        ApiUtil.get(CHAPTER_TIKU_LIST_URL, requestParams, myCallBack);
    }

    /**
     * 获取套题类型
     */
    public static void getTikuType(int id, MyResponseCallBack myCallBack) {
        // This request goes to TYPE_GROUP_URL and carries only the id.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.put("id", id);
        ApiUtil.get(TYPE_GROUP_URL, requestParams, myCallBack);
    }
}
