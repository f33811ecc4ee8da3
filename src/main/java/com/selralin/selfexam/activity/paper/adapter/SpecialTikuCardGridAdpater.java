/*
 * Flat grid adapter for the answer card that styles each question number circle by its answered
 * state. It applies the same answered rule as the inner grid of PaperTikuCardGridAdapter, and it
 * takes its data list and layout from the caller. In judge mode, any answer mode other than right
 * or error gets the empty style. Taps on a number are passed to the listener.
 */
package com.selralin.selfexam.activity.paper.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.activity.paper.dialog.PaperTikuCardDialog;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.model.zk.ZkTiku;

import java.util.List;

public class SpecialTikuCardGridAdpater extends PullToRefreshAdapter<ZkTiku> {


    boolean isJudgeRight = false;
    PaperTikuCardDialog.TikuCardOnItemListener listener;
    /**
     * The raw data list goes straight to PullToRefreshAdapter, which is expected to hold ZkTiku
     * items.
     */
    public SpecialTikuCardGridAdpater(int layoutResId, List data, boolean isJudgeRight, PaperTikuCardDialog.TikuCardOnItemListener listener) {
        super(layoutResId, data);
        this.isJudgeRight = isJudgeRight;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ZkTiku tiku) {
        boolean isAnswered = false;
        // A question with children is answered only when every child's mode differs from
        // ANSWERMODE_EMPTY. Without children, its own mode decides.
        if (null != tiku.getChildren() && tiku.getChildren().size() > 0) {
            // 题目有子题目时，全部子题目都有作答记录才算已作答
            isAnswered = true;
            for (ZkTiku subTiku : tiku.getChildren()) {
                if (subTiku.getAnswerMode() == PaperConstant.ANSWERMODE_EMPTY) {
                    isAnswered = false;
                    break;
                }
            }
            LogUtil.e("jife", "有子题目 isAnswered：" + isAnswered);
        } else if (tiku.getAnswerMode() != PaperConstant.ANSWERMODE_EMPTY) { // 没有子题目，已作答
            isAnswered = true;
        }

        if (isAnswered) { // 已作答
            if (isJudgeRight) {
                // The colour uses the question's own mode, even when its children decided that it
                // counts as answered.
                int answerMode = tiku.getAnswerMode();
                if (answerMode == PaperConstant.ANSWERMODE_RIGHT) { // 答对
                    holder.setBackgroundRes(R.id.tvTikuNO, R.drawable.tiku_circular_right_fill);
                    holder.setTextColor(R.id.tvTikuNO, BaseApplication.getContext().getResources().getColor(R.color.white));
                } else if (answerMode == PaperConstant.ANSWERMODE_ERROR) { // 答错
                    holder.setBackgroundRes(R.id.tvTikuNO, R.drawable.tiku_circular_error_fill);
                    holder.setTextColor(R.id.tvTikuNO, BaseApplication.getContext().getResources().getColor(R.color.white));
                } else if (answerMode == PaperConstant.ANSWERMODE_EMPTY) {
                    holder.setBackgroundRes(R.id.tvTikuNO, R.drawable.tiku_circular_empty);
                    holder.setTextColor(R.id.tvTikuNO, BaseApplication.getContext().getResources().getColor(R.color.descColor));
                } else {
                    holder.setBackgroundRes(R.id.tvTikuNO, R.drawable.tiku_circular_empty);
                    holder.setTextColor(R.id.tvTikuNO, BaseApplication.getContext().getResources().getColor(R.color.descColor));
                }
            } else {
                holder.setBackgroundRes(R.id.tvTikuNO, R.drawable.tiku_circular_fill);
                holder.setTextColor(R.id.tvTikuNO, BaseApplication.getContext().getResources().getColor(R.color.white));
            }
        } else { // 未作答
            holder.setBackgroundRes(R.id.tvTikuNO, R.drawable.tiku_circular_empty);
            holder.setTextColor(R.id.tvTikuNO, BaseApplication.getContext().getResources().getColor(R.color.descColor));
        }
        // The number text is set in every state.
        holder.setText(R.id.tvTikuNO, tiku.getTikuNO());


        // A listener is attached on every bind, replacing the previous one on the recycled view. A
        // null listener ignores taps.
        holder.getView(R.id.tvTikuNO).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(tiku);
            }
        });
    }

}
