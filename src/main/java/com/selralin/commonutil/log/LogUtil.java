package com.selralin.commonutil.log;

import android.util.Log;

/**
 * Log wrapper that writes to logcat only while logging is switched on.
 */
public class LogUtil {
    private static boolean logON = true;

    public static void setLogON(boolean logON) {
        LogUtil.logON = logON;
    }

    public static void d(String tag, String msg) {
        if (logON) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logON) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
