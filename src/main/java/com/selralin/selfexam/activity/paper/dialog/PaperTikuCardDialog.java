/*
 * Builds a bottom-anchored answer-card dialog that lists the questions, lets the user jump to one,
 * or submits the paper. The dialog and adapters live in static fields, so initTikuCard must run
 * before show, and each call replaces the dialog built by the last one. In paper-detail mode the
 * grouped map feeds a vertical list, and in special-paper mode the flat list feeds a six-column
 * grid. An item tap dismisses the dialog and then hands the question to the caller's listener.
 * Submit posts an EventBus event rather than calling back, and notifyDataChanged refreshes
 * whichever adapters are set.
 */
package com.selralin.selfexam.activity.paper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.activity.paper.adapter.PaperTikuCardGridAdapter;
import com.selralin.selfexam.activity.paper.adapter.SpecialTikuCardGridAdpater;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.model.zk.ZkTiku;

import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PaperTikuCardDialog {

    /**
     * Null until the first initTikuCard call; show() and the click handlers check for that.
     */
    static Dialog dialog ;
    /**
     * Set only in VIEW_PAPER_DETAIL mode; notifyDataChanged refreshes it after answers change.
     */
    static PaperTikuCardGridAdapter paperAdapter;
    /**
     * Set only in VIEW_SPECIAL_PAPER_DETAIL mode.
     */
    static PullToRefreshAdapter specialAdapter;

    /**
     * Inflates and wires the card but does not show it. Only grpTikuMap is read in paper-detail
     * mode, and only specialTikus in special-paper mode. Any other mode attaches no adapter at
     * all. listener may be null, and a tap then only dismisses.
     */
    public static void initTikuCard(final Context context,
                                    LinkedHashMap<String, List<ZkTiku>> grpTikuMap,
                                    List<ZkTiku> specialTikus,
                                    int mCurViewMode, final TikuCardOnItemListener listener){
        dialog = new Dialog(context, R.style.dialog_bottom_full);
        // Touching outside the card or pressing back closes it without choosing a question.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);   //添加动画

        View layout = LayoutInflater.from(context).inflate(R.layout.paper_tiku_card_dialog, null);
        // The mode decides both the layout and the data source for the same RecyclerView.
        if(mCurViewMode == PaperConstant.VIEW_PAPER_DETAIL){
            RecyclerView gvSelectNums = layout.findViewById(R.id.gvSelectNums);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            gvSelectNums.setLayoutManager(layoutManager);
            paperAdapter = new PaperTikuCardGridAdapter(context, grpTikuMap, false, new TikuCardOnItemListener() {
                @Override
                public void onItemClick(ZkTiku tiku) {
                    // Dismiss first, so the caller's handler runs with the card already closed.
                    if(dialog != null){
                        dialog.dismiss();
                    }

                    if(listener != null){
                        listener.onItemClick(tiku);
                    }
                }
            });

            gvSelectNums.setAdapter(paperAdapter);
        }else if(mCurViewMode == PaperConstant.VIEW_SPECIAL_PAPER_DETAIL){
            RecyclerView gvSelectNums = layout.findViewById(R.id.gvSelectNums);
            // Six fixed columns, so 13 questions fill two full rows and one row holding a single
            // cell.
            gvSelectNums.setLayoutManager(new GridLayoutManager(context, 6));
            specialAdapter = new SpecialTikuCardGridAdpater(R.layout.paper_tiku_card_dialog_grid_item,
                     specialTikus, false, new TikuCardOnItemListener() {
                @Override
                public void onItemClick(ZkTiku tiku) {
                    if(dialog != null){
                        dialog.dismiss();
                    }

                    if(listener != null){
                        listener.onItemClick(tiku);
                    }
                }
            });

            gvSelectNums.setAdapter(specialAdapter);
        }

        // Close only dismisses: no listener call and no event.
        layout.findViewById(R.id.llClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
        layout.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }

                // Goes through the default EventBus, so any subscriber registered for MessageEvent
                // gets it, not the TikuCardOnItemListener.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.SUBMIT_PAPER));
            }
        });

        // Content is set before the size, so the width spans the screen and the height wraps the
        // list.
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Does nothing until initTikuCard has built the dialog.
     */
    public static void show(){
        if(dialog != null){
            dialog.show();
        }
    }

    /**
     * Either adapter may be null, depending on which modes initTikuCard has been called with.
     */
    public static void notifyDataChanged(){
        if(paperAdapter != null){
            LogUtil.e("jife", "==paperAdapter.notifyDataSetChanged()==");
            paperAdapter.notifyDataSetChanged();
        }
        if(specialAdapter != null){
            specialAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callback for a question chosen on the card; it is called after the dialog is dismissed.
     */
    public interface TikuCardOnItemListener {
        void onItemClick(ZkTiku tiku);
    }
}
