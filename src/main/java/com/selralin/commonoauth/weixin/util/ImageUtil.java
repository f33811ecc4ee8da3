/*
 * Encodes a Bitmap as PNG bytes in memory, and can recycle the source bitmap afterwards.
 */
package com.selralin.commonoauth.weixin.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

  /**
   * 图片转为字节数组（PNG），needRecycle 为 true 时回收原图
   */
  public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
    // Recycling happens only after compress has finished, so the bitmap is still valid while it is
    // encoded. Callers must not use it after passing true.
    if (needRecycle) {
      bmp.recycle();
    }
    return output.toByteArray();
  }
}
