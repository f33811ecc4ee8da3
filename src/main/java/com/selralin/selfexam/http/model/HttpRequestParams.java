/*
 * Collects form fields and file fields in insertion order, mapping each key to a one-element list,
 * so put replaces any earlier value for the same key. Callers read the two public maps directly.
 */
package com.selralin.selfexam.http.model;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;

/**
 * 请求参数：普通参数与文件参数；put 同名参数时替换旧值
 */
public class HttpRequestParams {
    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<>();

    /**
     * Always stores a fresh single-value list, so a repeated key replaces the value instead of
     * appending to it.
     */
    public void put(String key, String value) {
        List<String> values = new ArrayList<>();
        // null 按空串发送，签名与服务端一致
        values.add(value == null ? "" : value);
        urlParamsMap.put(key, values);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        List<FileWrapper> files = new ArrayList<>();
        files.add(new FileWrapper(file));
        fileParamsMap.put(key, files);
    }

    /**
     * 合并另一组参数（如全局公共参数）
     */
    public void put(HttpRequestParams params) {
        // Values merged in win on shared keys; a null argument is ignored.
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
            fileParamsMap.putAll(params.fileParamsMap);
        }
    }

    public boolean isContains(String key) {
        // True if the key is present as either a form field or a file field.
        return urlParamsMap.containsKey(key) || fileParamsMap.containsKey(key);
    }

    @Override
    public String toString() {
        return urlParamsMap + " files:" + fileParamsMap.keySet();
    }

    /**
     * 文件参数：文件、文件名、类型
     */
    public static class FileWrapper {
        public File file;
        public String fileName;
        public MediaType contentType;

        public FileWrapper(File file) {
            this.file = file;
            this.fileName = file.getName();
            // The type is guessed from the file extension, so a.png gives image/png; an unknown
            // extension falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(fileName);
            this.contentType = MediaType.parse(type == null ? "application/octet-stream" : type);
        }
    }
}
