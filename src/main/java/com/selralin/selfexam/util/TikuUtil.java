/*
 * Fills a score badge for a question-bank item. A parent item shows the sum of its children's
 * scores. A leaf shows a right, wrong or not-answered label, each with a matching background and
 * text color taken from the application context's resources.
 */
package com.selralin.selfexam.util;

import android.view.View;
import android.widget.TextView;

import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.model.zk.ZkTiku;

/**
 * 题库工具类
 */
public class TikuUtil {

    public static void handleMyScoreView(TextView textView, ZkTiku item, boolean hasChildren) {

        //没有数据直接返回不展示
        if (item == null) return;

        // The view is made visible only after the null check, so a null item leaves its visibility
        // and text as they were.
        textView.setVisibility(View.VISIBLE);
        // hasChildren takes priority over the item's own answer mode. The sum is a double, so
        // children scoring 2 and 3 show 5.0, and 2 plus 1.5 shows 3.5. The badge always uses the
        // right-answer colors here.
        if (hasChildren) {
            // 有子节点 显示children的得分之和
            double sumRightNum = 0;
            for (ZkTiku zkTiku : item.getChildren()) {
                sumRightNum = sumRightNum + zkTiku.getMyScore();
            }
            textView.setText(String.valueOf(sumRightNum));
            textView.setBackgroundResource(R.drawable.rotation_textview_right_bg);
            textView.setTextColor(BaseApplication.context.getResources().getColor(
                    R.color.right_color));
        } else if (item.getAnswerMode() == PaperConstant.ANSWERMODE_RIGHT) {
            LogUtil.e("jife", "======handleMyScoreView====对的");
            textView.setText(R.string.right_label);
            textView.setBackgroundResource(R.drawable.rotation_textview_right_bg);
            textView.setTextColor(BaseApplication.context.getResources().getColor(
                    R.color.right_color));
        } else if (item.getAnswerMode() == PaperConstant.ANSWERMODE_ERROR) {
            LogUtil.e("jife", "======handleMyScoreView====错的");
            textView.setText(R.string.error_label);
            textView.setBackgroundResource(R.drawable.rotation_textview_error_bg);
            textView.setTextColor(BaseApplication.context.getResources().getColor(
                    R.color.error_color));
        } else {
            // Any answer mode other than right or error, including unanswered, shows the empty
            // label and colors.
            LogUtil.e("jife", "======handleMyScoreView====未做的");
            textView.setText(R.string.empty_label);
            textView.setBackgroundResource(R.drawable.rotation_textview_empty_bg);
            textView.setTextColor(BaseApplication.context.getResources().getColor(
                    R.color.empty_color));
        }
    }


}
