/*
 * Supplies a ViewPager with one zoomable PhotoView per ImageItem. A page is created when the pager
 * asks for it and removed when the pager drops it. Each page loads its path through the
 * ImageLoader set on ImagePickerCommon, sized to the screen, and falls back to Glide when none is
 * set. getItemPosition reports every page as changed, so notifyDataSetChanged rebuilds the pages
 * after the list shrinks.
 */
package com.selralin.commonui.imagepicker.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.selralin.commonui.imagepicker.ImagePickerCommon;
import com.selralin.commonui.imagepicker.loader.ImageLoader;
import com.selralin.commonui.imagepicker.model.ImageItem;
import com.selralin.commonui.imagepicker.util.Utils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * 预览页：每页一张可缩放的图片
 */
public class ImagePageAdapter extends PagerAdapter {
    private final Activity activity;
    /**
     * The caller's list itself is stored, so items the caller removes lower getCount once
     * notifyDataSetChanged runs.
     */
    private final ArrayList<ImageItem> images;

    public ImagePageAdapter(Activity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a new view, and the returned view is the key that isViewFromObject and
        // destroyItem compare against.
        PhotoView photoView = new PhotoView(activity);
        String path = images.get(position).path;
        ImageLoader loader = ImagePickerCommon.getInstance().getImageLoader();
        if (loader != null) {
            DisplayMetrics dm = Utils.getScreenPix(activity);
            loader.displayImage(activity, path, photoView, dm.widthPixels, dm.heightPixels);
        } else {
            Glide.with(activity).load(path).into(photoView);
        }
        container.addView(photoView);
        return photoView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 删除图片后重建所有页
        return POSITION_NONE;
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float x, float y);
    }
}
