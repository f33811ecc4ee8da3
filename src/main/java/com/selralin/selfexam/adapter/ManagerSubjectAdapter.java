/*
 * Lists subjects whose scores are still to be managed, with code, name, type and mode labels, exam
 * time and optional study points. Pressing btnInputScore forwards the row position and subject to
 * the InputScoreCallback supplied by the owner, which does the actual score entry.
 */
package com.selralin.selfexam.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.selfexam.R;
import com.selralin.selfexam.model.zk.ZkSubject;

import java.util.List;

/**
 *  管理课程成绩
 *
 */
public class ManagerSubjectAdapter extends PullToRefreshAdapter<ZkSubject> {
    Context context;
    List<ZkSubject> data;
    /**
     * Null is allowed; taps on btnInputScore are then ignored.
     */
    InputScoreCallback callback;

    public ManagerSubjectAdapter(Context context, List<ZkSubject> data, InputScoreCallback callback) {
        super(R.layout.manager_subject_list_item, data);
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ZkSubject subject) {
        // Code is trimmed, so a null code would fail here.
        holder.setText(R.id.tvSubjectCode, subject.getCode().trim());
        holder.setText(R.id.tvSubjectName, subject.getName());
        holder.setText(R.id.tvExamType, subject.getExamType() == 1 ? "必考" : "选考");
        holder.setText(R.id.tvExamMode, subject.getExamMode() == 1 ? "笔试": "实践");
        holder.setText(R.id.tvExamTime, subject.getExamTime());

        // Positive points show "学分：" plus the value; zero or negative removes tvStudyPoints from
        // layout.
        if (subject.getStudyPoints() > 0) {
            holder.setGone(R.id.tvStudyPoints, true);
            holder.setText(R.id.tvStudyPoints, "学分：" + subject.getStudyPoints());
        } else {
            holder.setGone(R.id.tvStudyPoints, false);
        }

        //inputScore
        holder.getView(R.id.btnInputScore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Layout position is taken at click time, so it stays correct even after the
                    // list shifts.
                    callback.inputScore(holder.getLayoutPosition(), subject);
                }
            }
        });
    }

    /**
     * The receiver gets the row's position and subject to open score input for it.
     */
    public interface InputScoreCallback {
        void inputScore(int position, ZkSubject subject);
    }
}
