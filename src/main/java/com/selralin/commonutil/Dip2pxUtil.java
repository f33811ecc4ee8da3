/*
 * Converts dp to pixels by multiplying by the display density, without rounding; for example, 10
 * dp at density 2.5 is 25.0.
 */
package com.selralin.commonutil;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class Dip2pxUtil {

    public static float dip2px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
