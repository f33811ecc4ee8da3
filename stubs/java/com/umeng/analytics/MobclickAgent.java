// Stand-in for Umeng's MobclickAgent, an analytics service (the served Umeng common 9.x has no
// MobclickAgent): accepts the calls and does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
