/*
 * Copies a string to the system clipboard as plain text and reports success as a boolean.
 */
package com.selralin.selfexam.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.selralin.commonutil.log.LogUtil;

public class ClipUtil {

    /**
     * 复制内容
     *
     * @param context
     * @param text
     * @return
     */
    public static boolean clipData(Context context, String text) {
        try {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is "text". Any exception, such as a null clipboard service, is logged
            // and turned into false.
            cmb.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            LogUtil.e("jife", "==clipData==e:" + e.toString());
            return false;
        }
    }
}
