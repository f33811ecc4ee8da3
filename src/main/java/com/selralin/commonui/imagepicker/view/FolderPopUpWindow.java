/*
 * Full-screen popup whose content is a tinted FrameLayout with a ListView pinned to its bottom.
 * Clicks on the tinted area dismiss the popup, and item clicks go to the listener given to
 * setOnItemClickListener.
 */
package com.selralin.commonui.imagepicker.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 文件夹列表弹窗：全屏半透明遮罩，列表在底部栏之上；点遮罩关闭
 */
public class FolderPopUpWindow extends PopupWindow {
    private final ListView listView;
    private OnItemClickListener onItemClickListener;

    public FolderPopUpWindow(Context context, BaseAdapter adapter) {
        super(context);
        FrameLayout masker = new FrameLayout(context);
        masker.setBackgroundColor(0x99000000);
        masker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, item clicks do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // The list takes five-eighths of the screen height, e.g. 1920 px gives 1200 px.
        int listHeight = context.getResources().getDisplayMetrics().heightPixels * 5 / 8;
        masker.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight, Gravity.BOTTOM));
        setContentView(masker);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so that the popup, not the window beneath it, receives key events such as
        // back.
        setFocusable(true);
        // Transparent, so the only tint comes from the masker view.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** 列表距底部的距离（底部栏高度） */
    public void setMargin(int margin) {
        ((FrameLayout.LayoutParams) listView.getLayoutParams()).bottomMargin = margin;
    }

    /**
     * Delegates to ListView.setSelection, which positions the list at that row.
     */
    public void setSelection(int selection) {
        listView.setSelection(selection);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
