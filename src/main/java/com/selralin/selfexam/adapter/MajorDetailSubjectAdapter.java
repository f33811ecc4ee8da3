/*
 * Fills one major_detail_list_item row per ZkSubject with its code, name, study points, and two
 * labels derived from integer flags. It holds no click handling or other state beyond the list
 * given to the base adapter.
 */
package com.selralin.selfexam.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.selfexam.R;
import com.selralin.selfexam.model.zk.ZkSubject;

import java.util.List;

/**
 *  专业课程详情适配器
 *
 */
public class MajorDetailSubjectAdapter extends PullToRefreshAdapter<ZkSubject> {
    Context context;
    List<ZkSubject> data;

    public MajorDetailSubjectAdapter(Context context, List<ZkSubject> data) {
        super(R.layout.major_detail_list_item, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(final BaseViewHolder holder, ZkSubject subject) {
        // The code is trimmed and so must be non-null; the name is shown untrimmed.
        holder.setText(R.id.tvSubjectCode, subject.getCode().trim());
        holder.setText(R.id.tvSubjectName, subject.getName());
        // Study points are shown as a bare number, so 4 appears as "4".
        holder.setText(R.id.tvStudyPoints, String.valueOf(subject.getStudyPoints()));
        // Exam type 1 shows 必考 and any other value shows 选考; exam mode 1 shows 笔试 and any other
        // value 实践, so unexpected values fall to the second label.
        holder.setText(R.id.tvExamType, subject.getExamType() == 1 ? "必考" : "选考");
        holder.setText(R.id.tvExamMode, subject.getExamMode() == 1 ? "笔试": "实践");
    }
}
