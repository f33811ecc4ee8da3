package com.selralin.commonui.imagebrowse;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片浏览的加载器，由使用方实现，通过 ZoomMediaLoader.init 传入
 */
public interface IZoomMediaLoader {
    /** 把 path（网络地址或本地路径）的图片显示到 imageView */
    void displayImage(Context context, String path, ImageView imageView);
}
