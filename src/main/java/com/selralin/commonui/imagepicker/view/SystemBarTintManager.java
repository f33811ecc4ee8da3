/*
 * Adds a view to the top of the activity's decor view, sized to the system status-bar height and
 * hidden until setStatusBarTintEnabled(true); its background comes from a resource.
 */
package com.selralin.commonui.imagepicker.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 半透明状态栏下，在状态栏位置放一个着色的 View
 */
public class SystemBarTintManager {
    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height is read from the platform dimension by name; if the lookup fails, the view
        // gets height 0 and shows nothing.
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        statusBarTintView = new View(activity);
        statusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }
}
