/*
 * Static toast helpers. They show plain short toasts from a string or resource id, and centred
 * custom toasts that pair a message with a success, exclamation or failure icon. The resource-id
 * overloads resolve the string and pass it to the matching string overloads, and all custom toasts
 * end in the private showToastView. Every entry point returns without showing anything when the
 * context is null.
 */
package com.selralin.commonui.swswtechui.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selralin.commonui.R;

public class ToastUtil {

    public static void showMessage(Context context, String info) {
        // Null or empty text shows no toast.
        if (context != null && !TextUtils.isEmpty(info)) {
            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessage(Context context, int id){
        if(context != null){
            // Unlike the string overload, this one has no empty-text check; the resource string is
            // shown as it is.
            Toast.makeText(context, context.getResources().getString(id), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 带图标的提示框
     *
     * @param context     上下文对象
     * @param strMsg      显示的文本
     * @param drawableRes 图标资源
     */
    private static void showToastView(Context context, String strMsg, int drawableRes) {
        if (context == null) {
            return;
        }
        // Any exception from inflating, building or showing the toast is caught and dropped, so
        // callers never see a failure.
        try {
            View contentView = LayoutInflater.from(context).inflate(R.layout.view_toast_view, null);
            TextView textView = contentView.findViewById(R.id.tvToast);
            ImageView imageView = contentView.findViewById(R.id.imgToast);
            // The icon is set as the image's background, not its source.
            imageView.setBackgroundResource(drawableRes);
            textView.setText(strMsg);
            Toast toast = new Toast(context);
            // Centred with no offset, instead of the platform's default position near the bottom.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(contentView);
            toast.show();
        } catch (Exception e) {

        }
    }

    /**
     * 操作成功的提示框
     */
    public static void showSucessToastView(Context context, int resId) {
        if (context != null) {
            // getString throws Resources.NotFoundException if resId does not name a string
            // resource.
            String strMsg = context.getString(resId);
            showSucessToastView(context, strMsg);
        }
    }

    /**
     * 操作成功的提示框
     *
     * @param context 上下文对象
     * @param strMsg  显示的文本
     */
    public static void showSucessToastView(Context context, String strMsg) {
        if (context != null) {
            showToastView(context, strMsg, R.drawable.ic_operation_success);
        }
    }

    /**
     * 带感叹号的提示框
     *
     * @param context 上下文对象
     * @param strMsg  显示的文本
     */
    public static void showMarkInfoToastView(Context context, String strMsg) {
        if (context != null) {
            showToastView(context, strMsg, R.drawable.ic_operation_markinfo);
        }
    }

    /**
     * 带感叹号的提示框
     */
    public static void showMarkInfoToastView(Context context, int resId) {
        if (context != null) {
            String strMsg = context.getString(resId);
            showMarkInfoToastView(context, strMsg);
        }
    }

    /**
     * 操作失败的提示框
     */
    public static void showFailedToastView(Context context, String strMsg) {
        if (context != null) {
            showToastView(context, strMsg, R.drawable.ic_operation_failed);
        }
    }

    public static void showFailedToastView(Context context, int resId) {
        if (context != null) {
            String strMsg = context.getString(resId);
            showFailedToastView(context, strMsg);
        }
    }
}
