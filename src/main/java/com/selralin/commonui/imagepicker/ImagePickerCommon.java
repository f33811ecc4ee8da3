/*
 * Holds the picker state that every screen shares through one lazily created instance. That state
 * is the configuration, the image loader, the scanned folders and the index of the one shown, the
 * selection list, the list handed to preview screens, and the caller's callback and request code.
 * imagePicker and previewEdit store the request code and callback before starting their activity,
 * and those activities read them back through getInstance when they report a result. The config
 * has to be set before ImagePickerActivity is launched, because that activity reads it while
 * building its views.
 */
package com.selralin.commonui.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selralin.commonui.imagepicker.activity.ImagePickerActivity;
import com.selralin.commonui.imagepicker.activity.crop.ImageCropActivity;
import com.selralin.commonui.imagepicker.activity.preview.ImagePreviewEditActivity;
import com.selralin.commonui.imagepicker.callback.ImagePickerCallback;
import com.selralin.commonui.imagepicker.config.ImagePickerConfig;
import com.selralin.commonui.imagepicker.constant.CommonConstant;
import com.selralin.commonui.imagepicker.loader.ImageLoader;
import com.selralin.commonui.imagepicker.log.ImagePickerLogger;
import com.selralin.commonui.imagepicker.model.ImageFolder;
import com.selralin.commonui.imagepicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerCommon {

    private ImagePickerConfig config;
    private static ImagePickerCommon instance;
    private ImageLoader imageLoader;

    ImagePickerCallback imagePickerCallback;
    int requestCode;

    private List<ImageFolder> imageFolders = new ArrayList<>();
    /**
     * Index into imageFolders that getCurImageItemListByFolder reads; ImagePickerActivity resets
     * it to 0 after a scan and sets it whenever the user picks a folder in the popup.
     */
    private int curImageFolderPosition = 0;
    //选中的图片集合
    ArrayList<ImageItem> selectResults = new ArrayList<>();

    /**
     * Set by previewEdit and by the picker's own preview launch just before a preview screen
     * starts, so the list travels through this instance instead of through the Intent.
     */
    ArrayList<ImageItem> curFolderAllImageList = new ArrayList<>();//当前文件夹里图片集合



    public void setCurFolderAllImageList(ArrayList<ImageItem> curFolderAllImageList) {
        this.curFolderAllImageList = curFolderAllImageList;
    }

    public ArrayList<ImageItem> getCurFolderAllImageList() {
        return curFolderAllImageList;
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops a thread
     * that was waiting on the lock from creating another one.
     */
    public static ImagePickerCommon getInstance() {
        if(instance == null) {
            synchronized (ImagePickerCommon.class) {
                if(instance == null) {
                    instance = new ImagePickerCommon();
                }
            }
        }
        return instance;
    }


    private ImagePickerCommon() {
    }

    public ImagePickerCommon debug(boolean isDebug) {
        ImagePickerLogger.debug(isDebug);
        return this;
    }

    public ImagePickerCommon debug(String tag, boolean isDebug) {
        ImagePickerLogger.debug(tag, isDebug);
        return this;
    }

    public ImagePickerCommon setConfig(ImagePickerConfig config){
        this.config = config;
        return this;
    }

    public ImagePickerConfig getConfig() {
        return this.config;
    }

    public ImagePickerCommon setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
        return this;
    }

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }


    /**
     * Returns the images of the folder at curImageFolderPosition, so setImageFolders must first
     * have supplied a list with an entry at that index; on the initial empty list, get(0) throws
     * IndexOutOfBoundsException.
     */
    public ArrayList<ImageItem> getCurImageItemListByFolder() {
        return imageFolders.get(curImageFolderPosition).images;
    }

    public void setImageFolders(List<ImageFolder> folders) {
        imageFolders = folders;
    }

    public void setCurImageFolderPosition(int mCurrentFolderPosition) {
        this.curImageFolderPosition = mCurrentFolderPosition;
    }

    public int getCurImageFolderPosition() {
        return curImageFolderPosition;
    }


    /**
     * Membership is decided by ImageItem.equals, which is what ArrayList.contains uses.
     */
    public boolean isSelect(ImageItem imageItem) {
        return selectResults.contains(imageItem);
    }

    public ArrayList<ImageItem> getSelectResults() {
        ImagePickerLogger.e("======getSelectResults======");
        return selectResults;
    }

    public int getSelectedResultsCount() {
        if (selectResults == null) {
            return 0;
        }
        return selectResults.size();
    }

    public void clearselectedImageItems() {
        if (selectResults == null) {
            return;
        }
        selectResults.clear();
    }

    /**
     * With isAdd true the item is appended without any duplicate check; otherwise only the first
     * element equal to it is removed.
     */
    public void addToSelectedResults(int position,ImageItem imageItem,boolean isAdd) {
        if (isAdd) {
            selectResults.add(imageItem);
        } else {
            selectResults.remove(imageItem);
        }
    }

    public void setImagePickerCallback(ImagePickerCallback imagePickerCallback) {
        this.imagePickerCallback = imagePickerCallback;
    }

    public ImagePickerCallback getImagePickerCallback() {
        return imagePickerCallback;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Stores the request code and callback first, because the launched activity reports back
     * through setSelectResult, which reads both from this instance rather than from the Intent.
     */
    public void imagePicker(Activity context,int requestCode,ImagePickerCallback imagePickerCallback) {
        setRequestCode(requestCode);
        setImagePickerCallback(imagePickerCallback);
        Intent intent = new Intent(context,ImagePickerActivity.class);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * imageItems must be non-null because its size is logged first; the list is handed over by
     * reference through setCurFolderAllImageList, and only the start position goes in the Intent
     * extra.
     */
    public void previewEdit(Activity context, int requestCode, ArrayList<ImageItem> imageItems, int currentImagePosition,ImagePickerCallback imagePickerCallback) {
        ImagePickerLogger.d("imageItems"+imageItems.size());
        setRequestCode(requestCode);
        setImagePickerCallback(imagePickerCallback);
        Intent intent = new Intent(context,ImagePreviewEditActivity.class);
        intent.putExtra(CommonConstant.EXTRA_SELECTED_IMAGE_POSITION,currentImagePosition);
        setCurFolderAllImageList(imageItems);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException; the crop screen is
     * started with no extras.
     */
    public void gotoCropActivity(Context context,int requestCode) {
        Intent intent = new Intent(context,ImageCropActivity.class);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    /**
     * Appends imageItem to the current selection before launching, without clearing earlier picks;
     * only when the selection was empty does the item become its sole entry.
     */
    public void gotoCropActivity(Context context,int requestCode,ImageItem imageItem) {
        addToSelectedResults(0, imageItem, true);
        Intent intent = new Intent(context,ImageCropActivity.class);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }


}
