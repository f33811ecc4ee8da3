/*
 * Gates VIP-only features and leads the user through login or a chain of upgrade dialogs.
 * judgeIsLoginOrIsVipAndGotoLogin checks BaseApplication.isLogin, then isVip, and returns true
 * only for a logged-in VIP. A guest sees a snackbar and is sent to login, while a non-VIP gets
 * showVipTipDialog. Declining that dialog opens showThinkAgainTipDialog with a random message, and
 * declining again ends with showGiveUpTip. Accepting either dialog opens the VIP screen tagged
 * with the caller's fromPage.
 */
package com.selralin.selfexam.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.util.AlertDialogUtil;
import com.selralin.selfexam.util.nav.NavUtil;

import java.util.Random;

public class LoginVipUtil {
    /**
     * Same check, using the default vip_tip_view message.
     */
    public static boolean judgeIsLoginOrIsVipAndGotoLogin(Context context, final String fromPage) {
        return judgeIsLoginOrIsVipAndGotoLogin(context, R.string.vip_tip_view, fromPage);
    }


    /**
     * 判断是否已登录或者vip，然后决定是否去登录,
     * >如果未登录，则去登录，不放行
     * >如果已登录，则判断是否会员，是则放行，否则弹出会员提示框
     *
     * @param context
     * @return
     */
    public static boolean judgeIsLoginOrIsVipAndGotoLogin(Context context, int msgTipRes, final String fromPage) {
        if (BaseApplication.getInstance().isLogin()) {
            //已登录，看是否会员
            if (!BaseApplication.getInstance().isVip()) {
                //非会员，弹提示框
                showVipTipDialog(context, msgTipRes, fromPage);
                return false;
            } else {
                //已会员，直接放行
                return true;
            }
        } else {
            //未登录，去登录
            SnackBarUtil.showInfoMsg((Activity) context, R.string.login_register_msg_tip);
            gotoLoginAcitivty(context, true, fromPage);
        }
        // Reached only on the not-logged-in path, so the caller is blocked even though login has
        // been started.
        return false;
    }

    public static void showVipTipDialog(final Context context, int msgTipRes, final String fromPage) {
        AlertDialogUtil.showAlertDialog(context,
                R.string.dialog_system_title,
                msgTipRes,
                R.string.btn_open_vip,
                R.string.btn_think_again,
                new AlertDialogUtil.AlertDialogClickListener() {
                    @Override
                    public void positiveClick(DialogInterface dialog, int which) {
                        //打开会员
                        NavUtil.gotoVipActivity(context, fromPage);
                    }

                    @Override
                    public void negativeClick(DialogInterface dialog, int which) {
                        showThinkAgainTipDialog(context, fromPage);
                    }

                    @Override
                    public void neutralClick(DialogInterface dialog, int which) {

                    }
                });

    }

    private static void showThinkAgainTipDialog(final Context context, final String fromPage) {
        String[] cancelTips = context.getResources().getStringArray(R.array.vip_cancel_tip_arrays);
        // nextInt(length) picks an index from 0 to length-1, for example 0, 1 or 2 for three tips.
        // An empty array would make nextInt throw.
        String randomTip = cancelTips[new Random().nextInt(cancelTips.length)];
        AlertDialogUtil.showAlertDialog(context,
                context.getResources().getString(R.string.dialog_vip_cancel_title),
                randomTip,
                context.getResources().getString(R.string.dialog_pay_again),
                context.getResources().getString(R.string.dialog_pay_giveup),
                new AlertDialogUtil.AlertDialogClickListener() {
                    @Override
                    public void positiveClick(DialogInterface dialog, int which) {
                        //再考虑下，去支付
                        NavUtil.gotoVipActivity(context, fromPage+"_thinkagain");
                    }

                    @Override
                    public void negativeClick(DialogInterface dialog, int which) {
                        showGiveUpTip(context);
                    }

                    @Override
                    public void neutralClick(DialogInterface dialog, int which) {

                    }
                });
    }

    public static void showGiveUpTip(Context context) {
        String[] cancelTips = context.getResources().getStringArray(R.array.vip_giveup_tip_arrays);
        String randomTip = cancelTips[new Random().nextInt(cancelTips.length)];
        // Like the login path, this needs an Activity context for the snackbar cast.
        SnackBarUtil.showMessage((Activity) context, randomTip);
    }


    /**
     * 去登录页面
     *
     * @param context
     * @param isSetResultOk 是否设置返回的OK值
     */
    public static void gotoLoginAcitivty(Context context, boolean isSetResultOk, String fromPage) {
        // The judge method always passes true for isSetResultOk.
        NavUtil.gotoUserLoginActivity(context,
                1,
                isSetResultOk,
                9002, fromPage);
    }
}
