/*
 * Builds one bottom-anchored dialog that shows header images in a four-column grid. The dialog and
 * its adapter are kept in static fields, so show() and notifyDataChanged() act on whatever init()
 * last built, and do nothing before init() has run. Tapping a grid item closes the dialog and then
 * passes that SysDict to the caller's listener. The close control only closes the dialog, while
 * the submit button closes it and posts an event. Calling init() again replaces both the dialog
 * and the adapter.
 */
package com.selralin.selfexam.activity.more.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.selfexam.R;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.model.sys.SysDict;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HeaderCardDialog {
    /**
     * Shared by init, show and every click handler; it stays null until init runs, which is why
     * each use is guarded.
     */
    static Dialog dialog;
    /**
     * Held so notifyDataChanged can redraw the grid later without the caller keeping a reference
     * to the adapter.
     */
    static PullToRefreshAdapter headerGridAdapter;

    public static void init(final Context context, List<SysDict> headerList, final HeaderCardOnItemListener listener) {
        dialog = new Dialog(context, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//默认居中,可设置居上或居下
        window.setWindowAnimations(R.style.share_animation);

        View layout = LayoutInflater.from(context).inflate(R.layout.more_per_info_header_card_dialog, null);
        RecyclerView rvHeader = layout.findViewById(R.id.rvHeader);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        rvHeader.setLayoutManager(gridLayoutManager);//纵向
        // The adapter's listener wraps the caller's: it dismisses first and then forwards the
        // item, so a null caller listener still closes the dialog on a tap.
        headerGridAdapter = new HeaderCardGridAdpater(context, R.layout.more_per_info_header_card_grid_item, headerList, new HeaderCardOnItemListener() {
            @Override
            public void onItemClick(SysDict sysDict) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onItemClick(sysDict);
                }
            }
        });
        rvHeader.setAdapter(headerGridAdapter);

        layout.findViewById(R.id.llClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        layout.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Submit does not pass a selection; it closes the dialog and broadcasts
                // MessageEvent.SUBMIT_PAPER for subscribers to handle.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.SUBMIT_PAPER));
            }
        });

        // The layout size is set after the content, so the sheet spans the full screen width while
        // its height fits the grid.
        window.setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * A no-op before init; it redraws the current adapter's rows.
     */
    public static void notifyDataChanged() {
        if (headerGridAdapter != null) {
            headerGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击监听事件
     */
    public interface HeaderCardOnItemListener {
        void onItemClick(SysDict sysDict);
    }
}
