/*
 * Leaves an activity, sometimes asking for an app rating first. The rating dialog appears at
 * random and only while the isgoto_starapp flag is false. Otherwise, or when the user declines,
 * the activity either finishes with RESULT_OK or goes back, depending on isFinish.
 */
package com.selralin.selfexam.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.base.BaseActivity;

import java.util.Random;

/**
 * 随机给个好评的dialog
 */
public class RandomStarAppDialogUtil {

    public static boolean isNeedShowRandomStarAppDialog(final boolean isFinish, final Activity activity) {

        boolean isGotoStarApp = SharePreUtil.getBooleanDataByKey(activity,
                "isgoto_starapp", false);
        Random random = new Random();
        // nextInt(5) gives 0 to 4, and only 0 and 3 are divisible by 3, so the dialog appears
        // about 2 times in 5.
        if (random.nextInt(5) % 3 == 0 && !isGotoStarApp) {
            AlertDialogUtil.showAlertDialog(activity, "给个好评", "是否觉得应用还不错呢？可以给个好评。谢谢。",
                    "给个好评", "残忍拒绝", new AlertDialogUtil.AlertDialogClickListener() {
                        @Override
                        public void positiveClick(DialogInterface dialog, int which) {
                            // Choosing to rate leaves the activity open, and gotoStarApp is
                            // reached only when activity is a BaseActivity.
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).gotoStarApp();
                            }
                        }

                        @Override
                        public void negativeClick(DialogInterface dialog, int which) {
                            if (isFinish) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            } else {
                                activity.onBackPressed();
                            }
                        }

                        @Override
                        public void neutralClick(DialogInterface dialog, int which) {

                        }
                    });
        } else {
            if (isFinish) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.onBackPressed();
            }
        }
        // The result is true on both branches, whether or not the dialog was shown.
        return true;
    }
}
