/*
 * Loads an image path or URL into the zoom browser's ImageView through Glide, with a placeholder
 * while loading and an error image on failure.
 */
package com.selralin.selfexam.activity.photoview;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selralin.commonui.imagebrowse.IZoomMediaLoader;
import com.selralin.selfexam.R;

/**
 * 图片浏览（commonui imagebrowse 的 ZoomMediaLoader）所用的图片加载，基于Glide
 */
public class PhotoImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // dontAnimate shows the loaded image without Glide's transition.
        Glide.with(context).load(path).placeholder(R.drawable.empty_photo).error(R.drawable.error_photo)
                .dontAnimate().into(imageView);
    }
}
