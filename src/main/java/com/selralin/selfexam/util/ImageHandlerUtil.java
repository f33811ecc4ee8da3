package com.selralin.selfexam.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.selralin.commonui.imagepicker.util.ImageUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.model.photo.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片处理
 */
public class ImageHandlerUtil {

    /**
     * 图片加上域名前缀
     * @param rawUrl
     * @return
     */
    public static String appenImgServerUrl(String rawUrl) {
        // 不是http开头的拼接上图片服务器域名
        if (TextUtils.isEmpty(rawUrl)) {
            return "";
        }
        StringBuffer strBuffer = new StringBuffer();
        // Both http and https values pass through unchanged. Other values are appended right after
        // the host with no separator added, so any leading slash must come from rawUrl.
        if (!rawUrl.startsWith("http")) {
            strBuffer.append("http://img.exam-app.example");
            strBuffer.append(rawUrl);
        } else {
            strBuffer.append(rawUrl);
        }
        return strBuffer.toString();
    }

    /**
     * 处理以content://开头的path，转换成真实文件路径
     */
    public static List<PhotoItem> handleContentStartWith(Context context, List<PhotoItem> srcList) {
        List<PhotoItem> resultList = new ArrayList<>();
        // Any exception, including a null list or a null path, returns srcList itself; items
        // converted before the failure keep their new paths.
        try {
            for (PhotoItem photoItem : srcList) {
                // content://开头的uri需要转换成文件路径才可以读取到图片
                if (photoItem.getPath().startsWith("content://")) {
                    // The PhotoItem is changed in place, so the result list holds the same objects
                    // as srcList, not copies.
                    String realPath = ImageUtil.getFilePathFromContentUri(Uri.parse(photoItem.getPath()),
                            context.getContentResolver());
                    LogUtil.d("jife", "==ImageHandlerUtil==handleContentStartWith=is content://=realPath:" + realPath);
                    photoItem.setPath(realPath);
                    resultList.add(photoItem);
                    continue;
                }
                resultList.add(photoItem);
            }
        } catch (Exception e) {
            // 如果异常了，则直接返回
            return srcList;
        }
        return resultList;
    }
}
