/*
 * Shared request codes for storage and camera permissions and for camera, crop and preview
 * requests, plus intent extra keys for the original-image flag and selected image position.
 */
package com.selralin.commonui.imagepicker.constant;

/**
 * 公共常量
 */

public class CommonConstant {
    // request permission
    public static final int REQUEST_PERMISSION_STORAGE = 7000;
    public static final int REQUEST_PERMISSION_CAMERA = 7001;

    // request code
    public static final int REQUEST_CODE_TAKE = 7002;
    public static final int REQUEST_CODE_CROP = 7003;
    public static final int REQUEST_CODE_PREVIEW = 7004;

    public static final String ISORIGIN = "isOrigin";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
}
