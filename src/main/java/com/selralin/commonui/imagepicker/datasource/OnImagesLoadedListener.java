/*
 * Callback that hands over the loaded image folders as one list in a single call.
 */
package com.selralin.commonui.imagepicker.datasource;

import com.selralin.commonui.imagepicker.model.ImageFolder;

import java.util.List;

public interface OnImagesLoadedListener {
    void onImagesLoaded(List<ImageFolder> imageFolders);
}
