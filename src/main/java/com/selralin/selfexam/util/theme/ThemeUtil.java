/*
 * Stores a night-mode flag in shared preferences and applies a day or night theme style to an
 * activity. Callers read the flag with isNightMode and pass it to one of two setters: one picks
 * the main-screen styles, the other the general app styles. Android applies a theme only to views
 * created after setTheme, so the setters must run before the activity inflates its layout.
 */
package com.selralin.selfexam.util.theme;

import android.app.Activity;
import android.content.Context;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;

public class ThemeUtil {
    /**
     * The same key is used for both reading and writing. If nothing has been saved yet,
     * isNightMode returns false, which means day mode.
     */
    private static final String THEME_PRE_KEY = "THEME_PRE_KEY";

    public static boolean isNightMode(Context context) {
        return SharePreUtil.getBooleanDataByKey(context, THEME_PRE_KEY, false);
    }

    public static void saveNightMode(Context context, boolean isNightMode) {
        SharePreUtil.saveBooleanDataToSharePreference(context, THEME_PRE_KEY, isNightMode);
    }

    public static void setMainActivityTheme(Activity activity, boolean isNightMode) {
        LogUtil.d("jife", "==isNightMode:====" + isNightMode);
        if (isNightMode) {
            activity.setTheme(R.style.MainActivityTheme_Night);
        } else {
            activity.setTheme(R.style.MainActivityTheme);
        }
    }

    public static void setActivityTheme(Activity activity, boolean isNightMode) {
        LogUtil.d("jife", "==isNightMode:====" + isNightMode);
        if (isNightMode) {
            activity.setTheme(R.style.AppTheme_Night);
        } else {
            activity.setTheme(R.style.AppTheme);
        }
    }

}
