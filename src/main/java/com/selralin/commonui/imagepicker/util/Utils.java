/*
 * Static helpers: one reports whether external storage is mounted, and the other fills a
 * DisplayMetrics from the activity's default display, whose width and height size the preview
 * images.
 */
package com.selralin.commonui.imagepicker.util;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;

public class Utils {

    /** 是否有外部存储 */
    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 屏幕宽高 */
    public static DisplayMetrics getScreenPix(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
