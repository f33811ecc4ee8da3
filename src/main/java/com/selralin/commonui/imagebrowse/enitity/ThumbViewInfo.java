/*
 * One image URL to browse, made Serializable so a list of them can travel to GPreviewActivity as
 * an Intent extra.
 */
package com.selralin.commonui.imagebrowse.enitity;

import java.io.Serializable;

/**
 * 要浏览的一张图片
 */
public class ThumbViewInfo implements Serializable {
    private final String url;

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
