/*
 * Shows a paper's name, question count, time limit and total score before an exam, using the
 * ZkPaper passed in the intent under "data_key". The start button opens the paper detail page in
 * exam mode and closes this page.
 */
package com.selralin.selfexam.activity.paper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.model.zk.ZkPaper;
import com.selralin.selfexam.util.IntentUtil;
import com.selralin.selfexam.util.nav.NavUtil;

import java.text.DecimalFormat;

/**
 * 试卷考前说明：试卷名称、题量、考试时间、总分，点击开始进入考试模式
 */
public class PaperDetailPreActivity extends BaseActivity {
    TextView tvPaperName, tvQuestionCount, tvExamTime, tvTotalScore;
    ZkPaper paper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_detail_pre_activity);
        initViews();
    }

    private void initViews() {
        // Precondition: the intent carries the paper, since the lines below read it without a null
        // check.
        paper = (ZkPaper) IntentUtil.getIntentObjectByKey(getIntent(), "data_key");
        setActionBarTitle(R.string.paper_pre_title, true);
        tvPaperName = findViewById(R.id.tvPaperName);
        tvQuestionCount = findViewById(R.id.tvQuestionCount);
        tvExamTime = findViewById(R.id.tvExamTime);
        tvTotalScore = findViewById(R.id.tvTotalScore);

        tvPaperName.setText(paper.getName());
        tvQuestionCount.setText(getString(R.string.paper_pre_count, paper.getCount()));
        tvExamTime.setText(getString(R.string.paper_pre_time, paper.getTime()));
        // "#.##" drops trailing zeros and keeps at most two decimals: 100.0 shows as 100, 99.5 as
        // 99.5.
        tvTotalScore.setText(getString(R.string.paper_pre_score, new DecimalFormat("#.##").format(paper.getScore())));

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavUtil.gotoPaperDetailActivity(PaperDetailPreActivity.this, paper.getName(), paper.getId(),
                        PaperConstant.EXAM_MODE, PaperConstant.VIEW_PAPER_DETAIL, paper);
                // Finishing removes this page from the back stack, so going back from the exam
                // does not return here.
                finish();
            }
        });
    }
}
