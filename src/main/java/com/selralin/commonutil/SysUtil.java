/*
 * Static helpers read the running app's package name and version and hide the soft keyboard. Both
 * version getters share one PackageManager lookup that returns null instead of throwing.
 */
package com.selralin.commonutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 应用与系统信息
 */
public class SysUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to an empty string when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for basic package info, which already includes versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
