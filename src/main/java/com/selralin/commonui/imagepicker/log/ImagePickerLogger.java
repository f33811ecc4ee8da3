/*
 * Routes log messages to Android's Log behind one static switch and a shared default tag. Each
 * level has a form using the default tag and one taking its own tag; every form, including the
 * Throwable one, does nothing while the switch is off.
 */
package com.selralin.commonui.imagepicker.log;

import android.util.Log;

/**
 * 自定义日志打印
 */

public class ImagePickerLogger {

    public static String tag = "ImagePickerLogger";

    private static boolean isLogEnable = true;

    public static void debug(boolean isShow) {
        debug(tag, isShow);
    }

    /**
     * Replaces the shared default tag too, so later single-argument calls log under it.
     */
    public static void debug(String tag, boolean isShow) {
        ImagePickerLogger.tag = tag;
        ImagePickerLogger.isLogEnable = isShow;
    }

    public static void v(String msg) {
        v(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isLogEnable) {
            Log.v(tag, msg);
        }
    }

    public static void d(String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isLogEnable) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        i(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isLogEnable) {
            Log.i(tag, msg);
        }
    }

    public static void w(String msg) {
        w(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (isLogEnable) {
            Log.w(tag, msg);
        }
    }

    public static void e(String msg) {
        e(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isLogEnable) {
            Log.e(tag, msg);
        }
    }

    /**
     * Prints the stack trace directly instead of through Log, so no tag applies.
     */
    public static void e(Throwable tr) {
        if (isLogEnable) {
            tr.printStackTrace();
        }
    }
}
