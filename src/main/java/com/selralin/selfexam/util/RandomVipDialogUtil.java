/*
 * Either offers VIP membership through a dialog or lets the caller move on through the listener.
 * The dialog appears only when the user is not VIP, the stored isneed_show_ad flag is true, the
 * vip_random_show config is 1 and a random draw succeeds. In any other case, and when the user
 * declines, gotoNextActivity runs instead. Choosing to support opens the VIP page with a source
 * tag built from suffixPage, and the listener is not called.
 */
package com.selralin.selfexam.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.app.AppConfigUtil;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.constants.FromPageConstant;
import com.selralin.selfexam.util.nav.NavUtil;

import java.util.Random;

public class RandomVipDialogUtil {

    /**
     * 随机弹出会员支持，不是会员才会弹出
     *
     * @param activity
     */
    public static void showRandomVipDialog(final Activity activity, final String suffixPage, final RandomVipDialogListen listen) {
        // 是否需要展示广告
        boolean isOpenZlLx = SharePreUtil.getBooleanDataByKey(activity,
                "isneed_show_ad", false);

        // 随机弹出会员框开关
        int appView = AppConfigUtil.getAppConfig(activity, "vip_random_show", 1);

        // 随机弹出会员框的范围
        int appTry = AppConfigUtil.getAppConfig(activity, "vip_random", 3);

        String tipContent = AppConfigUtil.getAppConfig(activity, "vip_random_tip", "为了更好的体验我们的全部功能，你是否需要购买一个VIP会员。你的支持也是我们最大的动力");
        Random random = new Random();
        int hand = random.nextInt(appTry);
        // With the default vip_random of 3, hand is 0, 1 or 2, and hand % 2 is 0 for both 0 and 2,
        // so the dialog shows about 2 times in 3.
        if (BaseApplication.getInstance().isVip() || hand % (appTry - 1) != 0 || appView != 1 || !isOpenZlLx) {
            // 不满足弹出条件，直接进入下一步
            LogUtil.d("jife", "==RandomVipDialogUtil notShow==");
            if (listen != null) {
                listen.gotoNextActivity();
            }
            return;
        }

        AlertDialogUtil.showAlertDialog(activity,
                "加油！努力吧！", tipContent,
                "立即支持", "残忍拒绝",
                new AlertDialogUtil.AlertDialogClickListener() {
                    @Override
                    public void positiveClick(DialogInterface dialog, int which) {
                        // This path does not call the listener, so the caller's next step is
                        // skipped when the user goes to the VIP page.
                        NavUtil.gotoVipActivity(activity, FromPageConstant.randomDialogPage(suffixPage));
                    }

                    @Override
                    public void negativeClick(DialogInterface dialog, int which) {
                        if (listen != null) {
                            listen.gotoNextActivity();
                        }
                    }

                    @Override
                    public void neutralClick(DialogInterface dialog, int which) {

                    }
                });
    }

    /**
     * Implementations put the caller's next navigation here. The listener may be null, and nothing
     * happens then.
     */
    public interface RandomVipDialogListen {
        /**
         * 随机dialog不弹出或被拒绝时，触发跳转到下一个页面
         */
        void gotoNextActivity();
    }
}
