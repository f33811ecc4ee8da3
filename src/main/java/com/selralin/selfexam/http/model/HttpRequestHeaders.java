/*
 * Holds request headers in a LinkedHashMap so they keep the order in which they were added.
 */
package com.selralin.selfexam.http.model;

import java.util.LinkedHashMap;

/**
 * 请求头，按加入顺序保存
 */
public class HttpRequestHeaders {
    public LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();
}
