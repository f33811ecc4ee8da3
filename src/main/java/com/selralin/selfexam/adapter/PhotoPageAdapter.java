/*
 * Pages a list of image strings in a ViewPager, building a zoomable PhotoView for each page and
 * loading it with Glide. Strings that count as local files are loaded from a path, and the others
 * first get the image server prefix. Taps on a photo go to an optional listener. Pages are created
 * in instantiateItem and removed in destroyItem, and getItemPosition makes every page be rebuilt
 * when the data changes.
 */
package com.selralin.selfexam.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.selralin.commonui.imagepicker.ImagePickerCommon;
import com.selralin.commonui.imagepicker.adapter.ImagePageAdapter;
import com.selralin.commonui.imagepicker.util.Utils;
import com.selralin.commonutil.CommonUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.util.ImageHandlerUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPageAdapter extends PagerAdapter {
    private Activity mActivity;
    private ImagePickerCommon imagePicker;
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Read once from the activity's screen metrics in the constructor.
     */
    private int screenWidth, screenHeight;
    /**
     * Optional; when null, photo taps are ignored.
     */
    public ImagePageAdapter.PhotoViewClickListener listener;

    public PhotoPageAdapter(Activity activity, ArrayList<String> images) {
        this.mActivity = activity;
        this.images = images;

        DisplayMetrics dm = Utils.getScreenPix(activity);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        imagePicker = ImagePickerCommon.getInstance();
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the pager to show the new
     * images.
     */
    public void setData(ArrayList<String> images) {
        this.images = images;
    }

    public void setPhotoViewClickListener(ImagePageAdapter.PhotoViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mActivity);
        // Throws if position is outside the current list, so the list must not shrink without a
        // data change notice.
        String imgUrl = images.get(position);

        if(CommonUtil.isStartsWithFile(imgUrl)){   //本地图片
            String thumbnailImg = imgUrl.substring(7);
            LogUtil.e("jife", "===PhotoPageAdapter====thumbnailImg:"+thumbnailImg);
            Glide.with(mActivity).load(thumbnailImg).placeholder(R.drawable.empty_photo).error(R.drawable.error_photo).dontAnimate().into(photoView);
        }else{
            // Non-local strings are treated as server paths and get the server URL added before
            // loading.
            imgUrl = ImageHandlerUtil.appenImgServerUrl(imgUrl);    //服务端图片
            // Both branches show empty_photo while loading and error_photo on failure, without a
            // fade animation.
            Glide.with(mActivity).load(imgUrl).placeholder(R.drawable.empty_photo).error(R.drawable.error_photo).dontAnimate().into(photoView);
        }

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (listener != null) {
                    listener.OnPhotoTapListener(view, x, y);
                }
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });

        // The page view must be added to the container and returned so isViewFromObject can match
        // it later.
        container.addView(photoView);
        return photoView;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager discard and recreate every page on
        // notifyDataSetChanged, so setData is reflected even at positions that already existed.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the PhotoView itself as the page key.
        return view == object;
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float x, float y);
    }
}
