/*
 * Shows each ZkPaper as a row with a cycling icon, its name, its question count, and a mark image
 * when the paper is marked. The icons come from a shared array in GlobalConfig.
 */
package com.selralin.selfexam.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.selfexam.R;
import com.selralin.selfexam.config.GlobalConfig;
import com.selralin.selfexam.model.zk.ZkPaper;

import java.util.List;

/**
 *  试卷列表adapter
 *
 */
public class PaperAdapter extends PullToRefreshAdapter<ZkPaper> {
    Context context;
    List<ZkPaper> data;

    public PaperAdapter(Context context, List<ZkPaper> data) {
        super(R.layout.main_paper_list_item, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(final BaseViewHolder holder, ZkPaper paper) {
        // The icon repeats through GlobalConfig.paperTikuImageRes by position; with four images,
        // row 5 would use index 5 % 4 = 1.
        holder.setImageResource(R.id.imgTiku, GlobalConfig.paperTikuImageRes[holder.getLayoutPosition() % GlobalConfig.paperTikuImageRes.length]);
        holder.setText(R.id.tvPaperName, paper.getName());
        // The count is wrapped as "共N题", e.g. 20 becomes "共20题".
        holder.setText(R.id.tvReadCount, "共" + paper.getCount() + "题");

        // Marked papers show imgRemark; unmarked ones remove it from layout.
        if (paper.isMarked()) { //已标注
            holder.setGone(R.id.imgRemark, true);
        } else {
            holder.setGone(R.id.imgRemark, false);
        }
    }
}
