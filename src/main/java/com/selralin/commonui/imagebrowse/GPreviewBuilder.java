/*
 * Fluent wrapper that fills an Intent for GPreviewActivity with extras under that activity's KEY_
 * constants, then starts it from the given activity. Setters can be called in any order or
 * repeated, and a later call overwrites the earlier extra. Any extra left unset falls back to the
 * default the activity reads it with.
 */
package com.selralin.commonui.imagebrowse;

import android.app.Activity;
import android.content.Intent;

import com.selralin.commonui.imagebrowse.enitity.ThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开图片浏览页：GPreviewBuilder.from(activity).setData(list).setCurrentIndex(i)...start()
 */
public class GPreviewBuilder {
    private final Activity activity;
    private final Intent intent;

    /** 指示器样式：Number 为“当前/总数” */
    public enum IndicatorType {
        Number
    }

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public GPreviewBuilder setData(List<ThumbViewInfo> imgUrls) {
        // Copied into an ArrayList because putExtra needs a Serializable value, and ThumbViewInfo
        // is itself Serializable.
        intent.putExtra(GPreviewActivity.KEY_DATA, new ArrayList<>(imgUrls));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra(GPreviewActivity.KEY_POSITION, currentIndex);
        return this;
    }

    /** true：单击图片关闭浏览页 */
    public GPreviewBuilder setSingleFling(boolean isSingleFling) {
        intent.putExtra(GPreviewActivity.KEY_SINGLE_FLING, isSingleFling);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        // Stored as a Serializable enum; the activity compares it to Number with ==.
        intent.putExtra(GPreviewActivity.KEY_TYPE, type);
        return this;
    }

    /** 只有一张图片时是否显示指示器 */
    public GPreviewBuilder setSingleShowType(boolean isShow) {
        intent.putExtra(GPreviewActivity.KEY_SINGLE_SHOW, isShow);
        return this;
    }

    public void start() {
        // The same intent is reused, so calling start twice opens two browsers with identical
        // extras.
        activity.startActivity(intent);
    }
}
