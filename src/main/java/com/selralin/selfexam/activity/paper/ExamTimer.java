/*
 * Keeps the exam clock for PaperDetailActivity on the main looper. startTimer posts tickRunnable
 * every second; each tick adds one to passedSeconds, redraws tvLeftTime, and stops and submits
 * without confirmation once a positive totalSeconds is reached. setTimerTime must run before
 * startTimer to load the limit from the paper and reset the count. Manual and timed submission
 * both go through submitAnswerList, which returns early once the activity reports it has
 * submitted.
 */
package com.selralin.selfexam.activity.paper;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.model.zk.ZkPaper;
import com.selralin.selfexam.util.AlertDialogUtil;

/**
 * 考试倒计时：每秒刷新剩余时间，时间到自动交卷；交卷时停止计时并打开成绩页。
 * 试卷没有考试时长时只正计时，不自动交卷。
 */
public class ExamTimer {
    PaperDetailActivity activity;
    TextView tvLeftTime;
    ZkPaper paper;
    int paperMode;
    /**
     * Bound to the main looper so each tick runs on the UI thread and may touch tvLeftTime and the
     * activity directly.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Zero means no limit: the display counts up and nothing is submitted automatically.
     */
    long totalSeconds; // 考试时长（秒）
    long passedSeconds; // 已用时间（秒）
    /**
     * Guards startTimer so repeated calls cannot post a second chain of ticks; stopTimer clears
     * it.
     */
    boolean isRunning;

    final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts first, then checks: a 1-minute paper has totalSeconds 60, so the 60th tick
            // shows 00:00:00 and submits.
            passedSeconds++;
            showTime();
            if (totalSeconds > 0 && passedSeconds >= totalSeconds) {
                LogUtil.e("jife", "==ExamTimer==考试时间到==");
                stopTimer();
                SnackBarUtil.showMessage(activity, R.string.exam_time_over_tip);
                submitAnswerList(false);
            } else {
                // Each tick schedules the next one only while time remains.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public ExamTimer(PaperDetailActivity activity, TextView tvLeftTime, ZkPaper paper, int paperMode) {
        this.activity = activity;
        this.tvLeftTime = tvLeftTime;
        this.paper = paper;
        this.paperMode = paperMode;
    }

    /** 按试卷的考试时长（分钟）设置倒计时 */
    public void setTimerTime() {
        // The paper time is in minutes, so 90 becomes 5400 seconds; the 60L literal makes the
        // product a long.
        totalSeconds = paper == null ? 0 : paper.getTime() * 60L;
        passedSeconds = 0;
        showTime();
    }

    public void startTimer() {
        if (!isRunning) {
            isRunning = true;
            // The first tick comes one second after start, not immediately.
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    public void stopTimer() {
        isRunning = false;
        // Removes any pending tick, so no later tick can auto-submit.
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * 交卷
     *
     * @param isNeedConfirm true 先弹框确认（手动交卷），false 直接交卷（时间到）
     */
    public void submitAnswerList(boolean isNeedConfirm) {
        // Once the activity is marked submitted, later timeouts or taps do not open the result
        // page again.
        if (activity.isSubmited()) {
            return;
        }
        if (!isNeedConfirm) {
            submit();
            return;
        }
        AlertDialogUtil.showAlertDialog(activity, R.string.dialog_system_title, R.string.exam_submit_tip, new AlertDialogUtil.AlertDialogClickListener() {
            @Override
            public void positiveClick(DialogInterface dialogInterface, int which) {
                submit();
            }

            @Override
            public void negativeClick(DialogInterface dialogInterface, int which) {
            }

            @Override
            public void neutralClick(DialogInterface dialogInterface, int which) {
            }
        });
    }

    private void submit() {
        // The clock stops before navigating so it does not keep ticking or auto-submit behind the
        // result page.
        stopTimer();
        activity.setSubmited(true);
        activity.gotoTikuResultActivity();
    }

    /** 已用时间，如 "00:12:05" */
    public String getSpaceTime() {
        return formatTime(passedSeconds);
    }

    private void showTime() {
        if (tvLeftTime != null) {
            // Shows seconds left when there is a limit, otherwise elapsed seconds.
            tvLeftTime.setText(formatTime(totalSeconds > 0 ? totalSeconds - passedSeconds : passedSeconds));
        }
    }

    private static String formatTime(long seconds) {
        // 3725 seconds gives 01:02:05; hours are not wrapped at 24.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
