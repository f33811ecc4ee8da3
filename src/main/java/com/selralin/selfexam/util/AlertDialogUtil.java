/*
 * Every showAlertDialog overload turns resource ids into strings, fills in defaults and delegates
 * until the eight-argument version builds the dialog. Unless the caller passes labels, the buttons
 * use the dialog_ok and dialog_cancel strings and no neutral button is shown. The builder picks
 * the NightDialog style when ThemeUtil reports night mode. It wires each button to the matching
 * method of the optional listener and shows a dialog that a tap outside does not dismiss.
 */
package com.selralin.selfexam.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.selralin.selfexam.R;
import com.selralin.selfexam.util.theme.ThemeUtil;

/**
 * alertDialog弹出工具类
 */
public class AlertDialogUtil {

    // 标题 msg id + 确定按钮 取消按钮
    public static void showAlertDialog(Context context, int titleId, int msgId, final AlertDialogClickListener listener) {
        showAlertDialog(context, context.getString(titleId), context.getString(msgId), listener);
    }

    // 标题id + msg + 确定按钮 取消按钮
    public static void showAlertDialog(Context context, int titleId, String msg, final AlertDialogClickListener listener) {
        showAlertDialog(context, context.getString(titleId), msg, listener);
    }

    // 标题 msg + 确定按钮 取消按钮
    public static void showAlertDialog(Context context, String title, String msg, final AlertDialogClickListener listener) {
        // Passing false with an empty neutral text means no neutral button is added.
        showAlertDialog(context, title, msg, false, "", listener);
    }

    // 标题 msg + 是否显示中间按钮,中间按钮文字 + 确定按钮 取消按钮
    public static void showAlertDialog(Context context, String title, String msg, boolean isNeutralBtn, String neutralText, final AlertDialogClickListener listener) {
        showAlertDialog(context, title, msg, context.getString(R.string.dialog_ok), context.getString(R.string.dialog_cancel), isNeutralBtn, neutralText, listener);
    }

    // 标题 msg + 确定按钮id  取消按钮id
    public static void showAlertDialog(Context context, int titleId, int msgId, int positive, int navive, final AlertDialogClickListener listener) {
        showAlertDialog(context, context.getString(titleId), context.getString(msgId), context.getString(positive), context.getString(navive), listener);
    }

    // 标题 msg + 确定按钮id  取消按钮id
    public static void showAlertDialog(Context context, int titleId, String msg, int positive, int navive, final AlertDialogClickListener listener) {
        showAlertDialog(context, context.getString(titleId), msg, context.getString(positive), context.getString(navive), listener);
    }

    // 标题 msg + 确定按钮text 取消按钮 text
    public static void showAlertDialog(Context context, String title, String msg, String positiveText, String negativeText, final AlertDialogClickListener listener) {
        showAlertDialog(context, title, msg, positiveText, negativeText, false, "", listener);
    }

    // 标题 msg + 确定按钮text 取消按钮 显示中间按钮及文字
    public static void showAlertDialog(Context context, String title, String msg, String positiveText, String negativeText, String neutralText, final AlertDialogClickListener listener) {
        // Passing neutral text here turns the neutral flag on, but the button still appears only
        // if the text is non-empty.
        showAlertDialog(context, title, msg, positiveText, negativeText, true, neutralText, listener);
    }

    // 标题 msg + id 显示中间按钮,中间按钮id
    public static void showAlertDialog(Context context, int titleId, int msgId, boolean isNeutralBtn, int neutralId, final AlertDialogClickListener listener) {
        showAlertDialog(context, context.getString(titleId), context.getString(msgId), context.getString(R.string.dialog_ok), context.getString(R.string.dialog_cancel), isNeutralBtn, context.getString(neutralId), listener);
    }

    // 标题 msg + 确定按钮text 取消按钮 text 是否显示中间按钮 中间按钮文字
    public static void showAlertDialog(Context context, String title, String msg, String positiveText, String negativeText, boolean isNeutralBtn, String neutralText, final AlertDialogClickListener listener) {
        AlertDialog.Builder builder;
        // The night-mode check runs each time a dialog is built, so the style follows the theme in
        // effect at that moment.
        if (ThemeUtil.isNightMode(context)) {
            builder = new AlertDialog.Builder(context, R.style.NightDialog);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != listener) {
                            listener.positiveClick(dialog, which);
                        }
                    }
                });

        // A null or empty negativeText leaves the dialog without a cancel button, so callers can
        // pass "" to show only the positive one.
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != listener) {
                        listener.negativeClick(dialog, which);
                    }
                }
            });
        }

        // Both conditions are needed: the flag alone with empty text adds nothing.
        if (isNeutralBtn && !TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != listener) {
                        listener.neutralClick(dialog, which);
                    }
                }
            });
        }

        AlertDialog alertDialog = builder.create();
        // Only outside taps are blocked; the back key can still cancel the dialog, and no listener
        // method runs in that case.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Callbacks for the three buttons; implementers must provide all three even when the neutral
     * button is never shown. which is the button constant passed by DialogInterface.
     */
    public interface AlertDialogClickListener {
        void positiveClick(DialogInterface dialog, int which);

        void negativeClick(DialogInterface dialog, int which);

        void neutralClick(DialogInterface dialog, int which);
    }
}
