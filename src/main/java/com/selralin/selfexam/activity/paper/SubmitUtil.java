/*
 * Static helpers that write practice results to local DAOs inside activity.runOnUiThread.
 * updateSpecialData saves a special-practice record and posts an UPDATE_CORRECTRATE event through
 * EventBus when the save succeeds. submitErrorTiku saves one practice record for each question in
 * the given error list.
 */
package com.selralin.selfexam.activity.paper;

import android.app.Activity;

import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.db.dao.SpecialPracticeDao;
import com.selralin.selfexam.db.dao.TikuPracticeRecordDao;
import com.selralin.selfexam.model.zk.ZkTiku;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubmitUtil {
    // 更新对应的数据
    public static void updateSpecialData(final Activity activity, final int parentId, final int specialId,
                                         final int currentQuestionCount, final float correctPercent) { // 更新专项练习数据

        // runOnUiThread runs the block at once when called on the main thread and queues it
        // otherwise, so the write may finish after this method returns.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                SpecialPracticeDao specialPracticeDao = new SpecialPracticeDao(activity);
                long result = specialPracticeDao.saveOrupdate(specialId, parentId, 1,
                        currentQuestionCount, correctPercent);
                LogUtil.e("jife", "====updateSpecialData===" + result);
                // A result of -1 counts as a failed save, and no event is posted.
                if (result != -1) { // 更新成功
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATE_CORRECTRATE));// 发送更新事件
                }
            }
        });
    }

    /*** 更新下错题数据库 */
    public static void submitErrorTiku(final Activity activity, final List<ZkTiku> errorTikuList) { // 刷新错题
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final TikuPracticeRecordDao tikuPracticeRecordDao = new TikuPracticeRecordDao(activity);
                // An empty list writes nothing. Every record is saved with the same two fixed
                // trailing values of 1.
                for (ZkTiku zkTiku : errorTikuList) {
                    long result = tikuPracticeRecordDao.saveOrupdate(zkTiku.getId(),
                            zkTiku.getPk(), zkTiku.getModule(), zkTiku.getIsCollection(),
                            1, 1);
                    LogUtil.e("jife", "====submitErrorTiku===" + result);
                }
            }
        });
    }
}
