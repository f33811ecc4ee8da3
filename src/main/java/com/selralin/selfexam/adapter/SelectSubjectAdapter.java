/*
 * Lists subjects with code, name, type and mode labels and an optional exam time, plus one action
 * button per row. The boolean given at construction chooses the button style and text for the
 * whole list, either cancel or add. A tap passes position, subject and that same flag to
 * SubjectOperationCallback, which performs the change.
 */
package com.selralin.selfexam.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.selfexam.R;
import com.selralin.selfexam.model.zk.ZkSubject;

import java.util.List;

/**
 *  科目列表adapter
 *
 */
public class SelectSubjectAdapter extends PullToRefreshAdapter<ZkSubject> {
    Context context;
    List<ZkSubject> data;
    /**
     * Fixed for the adapter's lifetime, so every row shows the same button; switching modes needs
     * a new adapter.
     */
    boolean apply;  //true: 取消报考 false:添加报考
    /**
     * May be null; button taps then have no effect.
     */
    SubjectOperationCallback callback;

    public SelectSubjectAdapter(Context context, List<ZkSubject> data, boolean apply, SubjectOperationCallback callback) {
        super(R.layout.select_subject_list_item, data);
        this.context = context;
        this.data = data;
        this.apply = apply;
        this.callback = callback;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ZkSubject subject) {
        // The code is trimmed here, so it must be non-null.
        holder.setText(R.id.tvSubjectCode, subject.getCode().trim());
        holder.setText(R.id.tvSubjectName, subject.getName());
        holder.setText(R.id.tvExamType, subject.getExamType() == 1 ? "必考" : "选考");
        holder.setText(R.id.tvExamMode, subject.getExamMode() == 1 ? "笔试": "实践");

        // An empty or null exam time removes tvExamTime from layout instead of showing blank text.
        if (!TextUtils.isEmpty(subject.getExamTime())) {
            holder.setText(R.id.tvExamTime, subject.getExamTime());
            holder.setGone(R.id.tvExamTime, true);
        } else {
            holder.setGone(R.id.tvExamTime, false);
        }

        TextView tvBtnOperation = holder.getView(R.id.btnOperation);
        // The apply flag decides the button: cancel styling with 取消报考 when true, select styling
        // with white 添加报考 text when false.
        if (apply) {
            tvBtnOperation.setBackground(context.getResources().getDrawable(R.drawable.btn_subject_cancel_bg));
            tvBtnOperation.setTextColor(context.getResources().getColor(R.color.subject_cancel));
            tvBtnOperation.setText("取消报考");
        } else {
            tvBtnOperation.setBackground(context.getResources().getDrawable(R.drawable.btn_subject_select_bg));
            tvBtnOperation.setTextColor(context.getResources().getColor(R.color.white));
            tvBtnOperation.setText("添加报考");
        }

        tvBtnOperation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The flag is sent back so the callback knows whether this tap means cancel or
                    // add, and the position is read at click time.
                    callback.subjectOperation(holder.getLayoutPosition(), subject, apply);
                }
            }
        });
    }

    /**
     * Receives the row position, subject, and whether the list is in cancel mode.
     */
    public interface SubjectOperationCallback {
        void subjectOperation(int position, ZkSubject subject, boolean apply);
    }
}
