/*
 * Outer adapter for the answer-card dialog. It has one row per question type key in the
 * LinkedHashMap, and each row holds a six-column grid of numbered circles. The constructor maps
 * each row position to a key in the map's iteration order. Every bind creates a fresh inner grid
 * adapter for that key's questions. That adapter styles each number by whether it was answered
 * and, when isJudgeRight is set, by right or wrong. Taps on a number are forwarded to the
 * listener.
 */
package com.selralin.selfexam.activity.paper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.activity.paper.dialog.PaperTikuCardDialog;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.model.zk.ZkTiku;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PaperTikuCardGridAdapter extends RecyclerView.Adapter<PaperTikuCardGridAdapter.RecyclerHolder> {
    LinkedHashMap<String, List<ZkTiku>> tikuTypeMap = new LinkedHashMap<>();
    /**
     * Built once in the constructor from the map's order. onBindViewHolder uses it to turn a row
     * position into a type key.
     */
    LinkedHashMap<Integer, String> positionTypeMap = new LinkedHashMap<>();
    /**
     * A new inner adapter is added on every bind, including repeated binds of the same row.
     */
    List<PullToRefreshAdapter<ZkTiku>> gridAdapters = new ArrayList<>();
    /**
     * When true, answered questions show right/wrong colours. Otherwise all answered questions
     * share one filled style.
     */
    boolean isJudgeRight = false;
    PaperTikuCardDialog.TikuCardOnItemListener listener;
    private Context mContext;

    public PaperTikuCardGridAdapter(Context mContext, LinkedHashMap<String, List<ZkTiku>> tikuTypeMap, boolean isJudgeRight, PaperTikuCardDialog.TikuCardOnItemListener listener) {
        this.mContext = mContext;
        this.tikuTypeMap = tikuTypeMap;
        this.isJudgeRight = isJudgeRight;
        this.listener = listener;

        // For example, keys "A" then "B" give position 0 → "A" and position 1 → "B".
        int i = 0;
        for (Map.Entry<String, List<ZkTiku>> entry : tikuTypeMap.entrySet()) {
            String key = entry.getKey();
            positionTypeMap.put(i, key);
            i++;
        }
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.paper_tiku_card_dialog_list_item, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        String tikuType = positionTypeMap.get(position);
        holder.tvTikuType.setText(tikuType);

        // Six numbered circles per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 6);
        holder.gvTikuList.setLayoutManager(gridLayoutManager);

        // A fresh adapter over that type's question list is created on every bind, so recycled
        // rows never show the previous type's grid.
        PullToRefreshAdapter gridAdapter = new PullToRefreshAdapter<ZkTiku>(R.layout.paper_tiku_card_dialog_grid_item, tikuTypeMap.get(tikuType)) {
            @Override
            protected void convert(BaseViewHolder holder, final ZkTiku tiku) {
                boolean isAnswered = false;
                // A question with a non-empty children list counts as answered only if no child is
                // ANSWERMODE_EMPTY. A null or empty children list falls back to the question's own
                // answer mode.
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
                    // In judge mode the colour comes from the question's own answer mode, even
                    // when its answered state was decided by its children.
                    if (isJudgeRight) {
                        if (tiku.getAnswerMode() == PaperConstant.ANSWERMODE_RIGHT) { // 答对
                            holder.setBackgroundRes(R.id.tvTikuNO, R.drawable.tiku_circular_right_fill);
                            holder.setTextColor(R.id.tvTikuNO, BaseApplication.getContext().getResources().getColor(R.color.white));
                        } else if (tiku.getAnswerMode() == PaperConstant.ANSWERMODE_ERROR) { // 答错
                            holder.setBackgroundRes(R.id.tvTikuNO, R.drawable.tiku_circular_error_fill);
                            holder.setTextColor(R.id.tvTikuNO, BaseApplication.getContext().getResources().getColor(R.color.white));
                        } else if (tiku.getAnswerMode() == PaperConstant.ANSWERMODE_EMPTY) {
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
                // The number text is set in every state, after the styling.
                holder.setText(R.id.tvTikuNO, tiku.getTikuNO());


                holder.getView(R.id.tvTikuNO).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.e("jife", "========");
                        // With no listener, a tap does nothing.
                        if (listener != null)
                            listener.onItemClick(tiku);
                    }
                });
            }
        };
        gridAdapters.add(gridAdapter);
        holder.gvTikuList.setAdapter(gridAdapter);
    }

    @Override
    public int getItemCount() {
        return tikuTypeMap.size();
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        TextView tvTikuType;
        RecyclerView gvTikuList;

        private RecyclerHolder(View itemView) {
            super(itemView);
            tvTikuType = itemView.findViewById(R.id.tvTikuType);
            gvTikuList = itemView.findViewById(R.id.gvTikuList);
        }
    }
}
