package com.selralin.selfexam.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.model.zk.ZkSubject;
import com.selralin.selfexam.util.nav.NavUtil;

import java.util.List;

public class HomeStaggeredGridAdapter extends PullToRefreshAdapter<ZkSubject> {

    Context context;
    List<ZkSubject> data;
    int[] bgColors = new int[]{R.color.subject_color_1, R.color.subject_color_2, R.color.subject_color_3, R.color.subject_color_4, R.color.subject_color_5};

    public HomeStaggeredGridAdapter(Context context, List<ZkSubject> data) {
        super(R.layout.main_home_staggered_grid_item, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ZkSubject subject) {
        // Name and code are trimmed, so a null name or code throws here.
        holder.setText(R.id.tvSubjectName, subject.getName().trim());
        holder.setText(R.id.tvSubjectCode, subject.getCode().trim());

        // Any mode other than 1, including 0 or unknown values, counts as practical and shows
        // tvExamMode2.
        if (subject.getExamMode()!=1) {
            holder.setVisible(R.id.tvExamMode2, true);
        } else {
            holder.setVisible(R.id.tvExamMode2, false);
        }

        holder.setText(R.id.tvTrueCount, "真题：" + subject.getPaperCount() + "套");
        holder.setText(R.id.tvQuestionCount, "试题：" + subject.getTikuCount() + "道");
        LogUtil.e("jife","holder.getLayoutPosition():"+ holder.getLayoutPosition());
        // Row colours cycle through the five entries by layout position, so row 7 gets index 7 % 5
        // = 2; colours follow position, not the subject.
        holder.setBackgroundColor(R.id.llRoot, context.getResources().getColor(bgColors[holder.getLayoutPosition() % bgColors.length]));
        holder.getView(R.id.llRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 opens the written-exam screen; every other mode opens the practical
                // screen, matching the badge rule above.
                if (subject.getExamMode() == 1) { //笔试
                    NavUtil.gotoSubjectMainActivity(context, subject);
                } else {    //实践
                    NavUtil.gotoSubjectPracticeActivity(context, subject);
                }
            }
        });
    }
}
