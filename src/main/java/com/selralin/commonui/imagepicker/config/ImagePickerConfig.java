/*
 * Holds the image picker's settings: single or multiple selection and its limit, cropping, camera
 * entry, crop output size, focus frame size and style, a crop cache folder and an application id.
 * Callers set values on the nested Builder, whose setters chain, and build() copies every field
 * into a new instance in one step, since both constructors are private. Getters then hand back
 * those values.
 */
package com.selralin.commonui.imagepicker.config;

import android.content.Context;

import com.selralin.commonui.imagepicker.view.CropImageView;

import java.io.File;

public class ImagePickerConfig {
    String applicationId;
    File cropCacheFolder;

    boolean multiMode = true;
    boolean crop = true;
    boolean showCamera = true;
    boolean isSaveRectangle = false;
    int selectLimit = 9;
    int outPutX = 800;
    int outPutY = 800;
    int focusWidth = 280;
    int focusHeight = 280;
    CropImageView.Style style = CropImageView.Style.RECTANGLE;


    private ImagePickerConfig() {
    }

    /**
     * Copies each Builder field, so changes made to the Builder after build() do not reach this
     * instance.
     */
    private ImagePickerConfig(Builder builder) {
        multiMode = builder.multiMode;
        crop = builder.crop;
        showCamera = builder.showCamera;
        isSaveRectangle = builder.isSaveRectangle;
        selectLimit = builder.selectLimit;
        outPutX = builder.outPutX;
        outPutY = builder.outPutY;
        focusWidth = builder.focusWidth;
        focusHeight = builder.focusHeight;
        cropCacheFolder = builder.cropCacheFolder;
        applicationId = builder.applicationId;
        style = builder.style;
    }

    public boolean isCrop() {
        return crop;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public boolean isSaveRectangle() {
        return isSaveRectangle;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public int getOutPutX() {
        return outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    /**
     * Fills the folder lazily on the first call with the context's cache directory plus
     * /ImagePicker/cropTemp/ and keeps it, so the context only matters when no folder was set; the
     * directory itself is not created here.
     */
    public File getCropCacheFolder(Context context) {
        if (cropCacheFolder == null) {
            cropCacheFolder = new File(context.getCacheDir() + "/ImagePicker/cropTemp/");
        }
        return cropCacheFolder;
    }

    /**
     * Starts from the same defaults as the outer fields, for example up to 9 images with 800 by
     * 800 crop output, and stores each value without any range check.
     */
    public static class Builder {
        boolean multiMode = true;
        boolean crop = true;
        boolean showCamera = true;
        boolean isSaveRectangle = false;
        int selectLimit = 9;
        int outPutX = 800;
        int outPutY = 800;
        int focusWidth = 280;
        int focusHeight = 280;
        /**
         * Has no default, unlike the outer field, so building without calling style() leaves the
         * config's style null rather than RECTANGLE.
         */
        CropImageView.Style style;
        /**
         * Left null unless set, which makes getCropCacheFolder fall back to the app cache
         * directory.
         */
        File cropCacheFolder;
        String applicationId;

        public Builder multiMode(boolean multiMode) {
            this.multiMode = multiMode;
            return this;
        }

        public Builder crop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public Builder isSaveRectangle(boolean isSaveRectangle) {
            this.isSaveRectangle = isSaveRectangle;
            return this;
        }

        public Builder selectLimit(int selectLimit) {
            this.selectLimit = selectLimit;
            return this;
        }

        public Builder outPutX(int outPutX) {
            this.outPutX = outPutX;
            return this;
        }

        public Builder outPutY(int outPutY) {
            this.outPutY = outPutY;
            return this;
        }

        public Builder focusWidth(int focusWidth) {
            this.focusWidth = focusWidth;
            return this;
        }

        public Builder focusHeight(int focusHeight) {
            this.focusHeight = focusHeight;
            return this;
        }

        public Builder style(CropImageView.Style style) {
            this.style = style;
            return this;
        }

        public Builder cropCacheFolder(File cropCacheFolder) {
            this.cropCacheFolder = cropCacheFolder;
            return this;
        }

        public Builder applicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public ImagePickerConfig build() {
            return new ImagePickerConfig(this);
        }
    }

}
