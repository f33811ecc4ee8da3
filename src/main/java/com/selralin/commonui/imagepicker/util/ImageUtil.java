/*
 * Queries only the DATA column for a content Uri and returns the first row's value, or null when
 * there is no cursor or no row; try-with-resources closes the cursor.
 */
package com.selralin.commonui.imagepicker.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageUtil {

    /**
     * content:// 开头的图片 uri 转为文件路径，查不到时返回 null
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver contentResolver) {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = contentResolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
