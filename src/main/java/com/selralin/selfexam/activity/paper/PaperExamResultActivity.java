/*
 * Takes the answered questions off the EventBus sticky event and scores them. onCreate reads the
 * extras and views, getTikuList then gathers the questions, and showResult counts right, wrong and
 * unanswered items, sums the earned score and fills the views. That order matters because
 * showResult needs both the views and the list. Group description entries are skipped, and a
 * question with children is scored by its children. In chapter practice the answered count and
 * correct rate go to SubmitUtil.updateSpecialData, and each question with a wrong item goes to
 * SubmitUtil.submitErrorTiku.
 */
package com.selralin.selfexam.activity.paper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.model.zk.ZkTiku;
import com.selralin.selfexam.util.IntentUtil;

import org.greenrobot.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 交卷结果：由 PaperDetailActivity 以粘性事件交来的试题（16:按题型分组的Map，17:列表）
 * 统计得分、答对/答错/未答题数和正确率；章节练习更新本地进度，错题记入错题本。
 */
public class PaperExamResultActivity extends BaseActivity {
    TextView tvPaperName, tvScore, tvRightCount, tvErrorCount, tvEmptyCount, tvCorrectRate, tvSpaceTime;
    /**
     * Filled from intent extras in initViews; paperMode and viewType fall back to exam mode and
     * the paper detail view.
     */
    int specialParentId, dataId, paperMode, viewType;
    double totalScore;
    String paperName, spaceTime;
    /**
     * The flattened question list; it stays empty when no sticky event is waiting, so every count
     * then shows zero.
     */
    List<ZkTiku> tikuList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_exam_result_activity);
        initViews();
        getTikuList();
        showResult();
    }

    private void initViews() {
        specialParentId = IntentUtil.getIntentIntByKey(getIntent(), "special_parent_id");
        dataId = IntentUtil.getIntentIntByKey(getIntent(), "data_id");
        paperMode = IntentUtil.getIntentIntByKey(getIntent(), "paper_mode", PaperConstant.EXAM_MODE);
        viewType = IntentUtil.getIntentIntByKey(getIntent(), "paper_view_type", PaperConstant.VIEW_PAPER_DETAIL);
        totalScore = IntentUtil.getIntentDoubleByKey(getIntent(), "totalscore");
        paperName = IntentUtil.getIntentStringByKey(getIntent(), "papername");
        spaceTime = IntentUtil.getIntentStringByKey(getIntent(), "spacetime");
        setActionBarTitle(R.string.exam_result_title, true);

        tvPaperName = findViewById(R.id.tvPaperName);
        tvScore = findViewById(R.id.tvScore);
        tvRightCount = findViewById(R.id.tvRightCount);
        tvErrorCount = findViewById(R.id.tvErrorCount);
        tvEmptyCount = findViewById(R.id.tvEmptyCount);
        tvCorrectRate = findViewById(R.id.tvCorrectRate);
        tvSpaceTime = findViewById(R.id.tvSpaceTime);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void getTikuList() {
        // removeStickyEvent reads and clears the event in one step, so a later result page does
        // not pick up an old exam's questions.
        MessageEvent event = EventBus.getDefault().removeStickyEvent(MessageEvent.class);
        if (event == null) {
            return;
        }
        if (event.getMsgWhat() == MessageEvent.POST_TIKUMAP) {
            // A map grouped by question type is flattened into one list; any other message type
            // leaves the list empty.
            for (List<ZkTiku> list : ((Map<String, List<ZkTiku>>) event.getMsgObject()).values()) {
                tikuList.addAll(list);
            }
        } else if (event.getMsgWhat() == MessageEvent.POST_TIKULIST) {
            tikuList.addAll((List<ZkTiku>) event.getMsgObject());
        }
    }

    private void showResult() {
        int rightCount = 0, errorCount = 0, emptyCount = 0;
        float myScore = 0;
        List<ZkTiku> errorTikuList = new ArrayList<>();
        for (ZkTiku tiku : tikuList) {
            // Group description entries carry no answer and are left out of every count.
            if (tiku.getIsGroupDesc() == 1) {
                continue;
            }
            // 有子题的按子题计，错题记其父题
            List<ZkTiku> items = tiku.getChildren() != null && tiku.getChildren().size() > 0
                    ? tiku.getChildren() : Collections.singletonList(tiku);
            // Set when any item of this question is wrong, so the whole parent question, not the
            // child, goes to the error list.
            boolean hasError = false;
            for (ZkTiku item : items) {
                if (item.getAnswerMode() == PaperConstant.ANSWERMODE_RIGHT) {
                    rightCount++;
                    // Only right items add to the score; wrong and unanswered items add nothing.
                    myScore += item.getMyScore();
                } else if (item.getAnswerMode() == PaperConstant.ANSWERMODE_ERROR) {
                    errorCount++;
                    hasError = true;
                } else {
                    // Any answer mode other than right or wrong counts as unanswered.
                    emptyCount++;
                }
            }
            if (hasError) {
                errorTikuList.add(tiku);
            }
        }
        int answeredCount = rightCount + errorCount;
        // The rate is over answered items only: 3 right and 1 wrong give 75 whatever the
        // unanswered count, and zero answered gives 0 instead of dividing by zero.
        float correctRate = answeredCount == 0 ? 0f : rightCount * 100f / answeredCount;
        LogUtil.e("jife", "==PaperExamResult==right:" + rightCount + "=error:" + errorCount + "=empty:" + emptyCount + "=score:" + myScore);

        DecimalFormat format = new DecimalFormat("#.##");
        tvPaperName.setText(paperName);
        tvScore.setText(getString(R.string.exam_result_score, format.format(myScore), format.format(totalScore)));
        // The score line is shown only in the paper detail view.
        tvScore.setVisibility(viewType == PaperConstant.VIEW_PAPER_DETAIL ? View.VISIBLE : View.GONE);
        tvRightCount.setText(getString(R.string.exam_result_right, rightCount));
        tvErrorCount.setText(getString(R.string.exam_result_error, errorCount));
        tvEmptyCount.setText(getString(R.string.exam_result_empty, emptyCount));
        tvCorrectRate.setText(getString(R.string.exam_result_rate, format.format(correctRate)));
        tvSpaceTime.setText(getString(R.string.exam_result_time, spaceTime));
        // Time used is shown only in exam mode.
        tvSpaceTime.setVisibility(paperMode == PaperConstant.EXAM_MODE ? View.VISIBLE : View.GONE);

        // 章节练习：保存做题数和正确率，章节列表收到事件24后刷新进度
        if (viewType == PaperConstant.VIEW_SPECIAL_PAPER_DETAIL) {
            // Passes answeredCount, not the full question count, as the number of questions done.
            SubmitUtil.updateSpecialData(this, specialParentId, dataId, answeredCount, correctRate);
        }
        if (errorTikuList.size() > 0) {
            // Skipped when nothing was answered wrong.
            SubmitUtil.submitErrorTiku(this, errorTikuList);
        }
    }
}
