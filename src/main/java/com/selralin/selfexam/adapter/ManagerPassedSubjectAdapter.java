/*
 * Lists subjects already passed, each row showing code, name, type and mode labels, exam time and
 * optional study points. A tap on tvChangeScore is passed, with the row's position and subject, to
 * the ChangeScoreCallback given at construction. The adapter only reports the request; changing
 * the score and refreshing the list are up to the callback's owner.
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
 *  管理通过课程
 *
 */
public class ManagerPassedSubjectAdapter extends PullToRefreshAdapter<ZkSubject> {
    Context context;
    List<ZkSubject> data;
    /**
     * May be null, in which case change-score taps do nothing.
     */
    ChangeScoreCallback callback;

    public ManagerPassedSubjectAdapter(Context context, List<ZkSubject> data, ChangeScoreCallback callback) {
        super(R.layout.manager_subject_pass_list_item, data);
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ZkSubject subject) {
        // Code must be non-null because it is trimmed.
        holder.setText(R.id.tvSubjectCode, subject.getCode().trim());
        holder.setText(R.id.tvSubjectName, subject.getName());
        holder.setText(R.id.tvExamType, subject.getExamType() == 1 ? "必考" : "选考");
        holder.setText(R.id.tvExamMode, subject.getExamMode() == 1 ? "笔试": "实践");
        holder.setText(R.id.tvExamPassedTime, subject.getExamTime());

        // With this helper, setGone(id, true) shows the view and false removes it from layout; so
        // 3 points shows "学分：3", while 0 or negative hides the field.
        if (subject.getStudyPoints() > 0) {
            holder.setGone(R.id.tvStudyPoints, true);
            holder.setText(R.id.tvStudyPoints, "学分：" + subject.getStudyPoints());
        } else {
            holder.setGone(R.id.tvStudyPoints, false);
        }

        //change score
        holder.getView(R.id.tvChangeScore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The position is read when the click happens, not when the row was bound, so
                    // it matches the row's current place in the list.
                    callback.changeScore(holder.getLayoutPosition(), subject);
                }
            }
        });
    }

    /**
     * Implemented by the hosting screen to receive which row and which subject should have its
     * score changed.
     */
    public interface ChangeScoreCallback {
        void changeScore(int position, ZkSubject subject);
    }
}
