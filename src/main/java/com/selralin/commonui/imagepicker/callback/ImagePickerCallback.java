/*
 * Reports an image pick result: a code with either the chosen images or a failure message.
 */
package com.selralin.commonui.imagepicker.callback;

import com.selralin.commonui.imagepicker.model.ImageItem;

import java.util.List;

public interface ImagePickerCallback {
    void onImagePickerSuccessCallBack(int code, List<ImageItem> imageItems);

    void onImagePickerFailureCallBack(int code, String failureMsg);

}
