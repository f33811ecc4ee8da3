/*
 * A static switch for network logging: messages go to Logcat under one shared tag, and only after
 * debug(true) has been called.
 */
package com.selralin.selfexam.http.log;

import android.util.Log;

/**
 * 网络请求日志，debug 打开时才输出
 */
public class HttpLogger {
    private static boolean isDebug = false;
    private static String tag = "HttpCommon";

    public static void debug(boolean debug) {
        isDebug = debug;
    }

    public static void debug(String logTag, boolean debug) {
        tag = logTag;
        isDebug = debug;
    }

    public static void d(String msg) {
        // String.valueOf logs a null message as "null" instead of throwing.
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        if (isDebug) Log.e(tag, String.valueOf(t), t);
    }
}
