package com.selralin.commonui.imagepicker.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片加载接口，由外部实现
 */

public interface ImageLoader extends Serializable {
    /**
     * 加载网络图片与本地图片
     *
     * @param context   上下文
     * @param path      图片路径
     * @param imageView 目标控件
     * @param width     控件的宽度
     * @param height    控件的高度
     */

    void displayImage(Context context, String path, ImageView imageView, int width, int height);

    /**
     * 释放内存
     */
    void clearMemoryCache();
}
