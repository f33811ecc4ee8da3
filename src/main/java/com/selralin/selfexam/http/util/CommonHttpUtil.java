/*
 * Static helpers that turn parameter and header holders into OkHttp parts: a GET URL with a query
 * string, a Request.Builder with headers, and a POST body in url-encoded or multipart form. The
 * methods share no state and build new objects on each call.
 */
package com.selralin.selfexam.http.util;

import com.selralin.selfexam.http.log.HttpLogger;
import com.selralin.selfexam.http.model.HttpRequestHeaders;
import com.selralin.selfexam.http.model.HttpRequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CommonHttpUtil {

    /**
     * 根据请求参数构建URL后缀，比如：xxx.do?xxx=xxx&yyy=yyy&zzz=zzz
     * 此方法主要用于 HTTP Get 方式发送请求到服务器
     *
     * @param url    基本的URL，比如：xxx.do
     * @param params 请求参数
     */
    public static String createUrlFromParams(String url, Map<String, List<String>> params) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            // A '?' or '&' after the first character means a query already exists, so "a.do?k=v"
            // gets '&' while "a.do" gets '?'.
            if (url.indexOf('&') > 0 || url.indexOf('?') > 0)
                sb.append("&");
            else
                sb.append("?");
            for (Map.Entry<String, List<String>> urlParams : params.entrySet()) {
                for (String value : urlParams.getValue()) {
                    // Only values are UTF-8 URL-encoded; keys go in as given. A key with several
                    // values repeats, so {x:[1,2]} on "a.do" gives "a.do?x=1&x=2".
                    String urlValue = URLEncoder.encode(value, "UTF-8");
                    sb.append(urlParams.getKey()).append("=").append(urlValue).append("&");
                }
            }
            // Removes the trailing '&', or with an empty map the lone separator, so "a.do" with no
            // params comes back as "a.do".
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            HttpLogger.e(e);
        }
        // Reached only when encoding throws; the bare url is returned without parameters.
        return url;
    }

    /**
     * Returns a new builder holding only headers; the caller still sets the URL and method, and
     * null or empty holders give a bare builder.
     */
    public static Request.Builder appendHeaders(HttpRequestHeaders headers) {
        Request.Builder reqBuilder = new Request.Builder();
        if (headers == null) {
            return reqBuilder;
        }
        if (headers.headersMap.isEmpty()) {
            return reqBuilder;
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        // Headers.Builder.add throws on a name or value OkHttp rejects; the catch logs it, the
        // loop stops, and headers added before it are still applied.
        try {
            for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            HttpLogger.e(e);
        }
        reqBuilder.headers(headerBuilder.build());
        return reqBuilder;
    }

    /**
     * 生成post请求的RequestBody
     *
     * @param isMultipart 指定生成multipart/form-data方式
     */
    public static RequestBody generateMultipartRequestBody(HttpRequestParams params, boolean isMultipart) {
        // A null holder gives an empty url-encoded form body, never null.
        if (params == null) {
            return new FormBody.Builder().build();
        }

        // Url-encoded form is used only with no files and isMultipart false; any file forces
        // multipart.
        if (params.fileParamsMap.isEmpty() && !isMultipart) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : params.urlParamsMap.keySet()) {
                List<String> urlValues = params.urlParamsMap.get(key);
                for (String value : urlValues) {
                    builder.add(key, value);
                }
            }
            return builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            //combine common params
            if (!params.urlParamsMap.isEmpty()) {

                for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                    List<String> values = entry.getValue();
                    for (String value : values) {
                        builder.addFormDataPart(entry.getKey(), value);
                    }
                }
            }

            //append files
            for (Map.Entry<String, List<HttpRequestParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
                List<HttpRequestParams.FileWrapper> files = entry.getValue();
                for (HttpRequestParams.FileWrapper fileWrapper : files) {
                    // Each file is its own part with its content type and file name, added after
                    // all text parts; several files under one key give several parts of that name.
                    RequestBody fileBody = RequestBody.create(fileWrapper.contentType, fileWrapper.file);
                    builder.addFormDataPart(entry.getKey(), fileWrapper
                            .fileName, fileBody);
                }
            }

            // With isMultipart set but no params or files, build throws IllegalStateException,
            // because a MultipartBody needs at least one part.
            return builder.build();
        }

    }


}
