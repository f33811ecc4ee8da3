/*
 * Builds a dialog anchored to the bottom of the screen, with all its content created in code: an
 * optional title, then a DividableGridView fed by a DividableGridAdapter over the Builder's items.
 * The Builder collects the context, title, items and click listener, and create() only wraps it.
 * onCreate reads those fields when the dialog is first created. Tapping an enabled row forwards
 * the click to the listener, if there is one, and then dismisses the dialog.
 */
package com.selralin.commonui.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selralin.commonui.bottomsheet.adapter.DividableGridAdapter;
import com.selralin.commonui.bottomsheet.model.AbstractItem;
import com.selralin.commonui.bottomsheet.view.DividableGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项菜单：标题加一列选项，点选后回调并关闭
 */
public class BottomSheet extends Dialog {

    /**
     * onCreate always passes LIST. GRID would make the adapter report three columns instead of
     * one.
     */
    public enum Style {LIST, GRID}

    /**
     * The Builder's fields, including its item list, are read in onCreate rather than copied in
     * create().
     */
    private final Builder builder;

    private BottomSheet(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView. The dialog is then shown without the system title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (builder.title != null) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(builder.title);
            // Converts 16dp to pixels. At a density of 2.0 this gives 32 pixels of padding on each
            // side.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            tvTitle.setPadding(pad, pad, pad, pad);
            root.addView(tvTitle);
        }
        final DividableGridAdapter adapter = new DividableGridAdapter(context, builder.items, Style.LIST);
        DividableGridView gridView = new DividableGridView(context);
        // The column count comes from the adapter's style, so LIST gives a single column.
        gridView.setNumColumns(adapter.getColumnCount());
        gridView.setAdapter(adapter);
        root.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        gridView.adaptHeightToChildren();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional, and the dialog closes either way. Dividers are
                // disabled by the adapter, so only non-divider rows reach this callback.
                if (builder.listener != null) {
                    builder.listener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        Window window = getWindow();
        // BOTTOM gravity plus a full-width layout makes the dialog sit along the bottom edge of
        // the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Collects settings before create(). BottomSheet.onCreate reads these fields directly.
     */
    public static class Builder {
        private final Context context;
        private final List<AbstractItem> items = new ArrayList<>();
        private CharSequence title;
        private AdapterView.OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleRes) {
            // The text is resolved immediately from the resource id. If this is never called,
            // title stays null and no title view is added.
            title = context.getText(titleRes);
            return this;
        }

        public Builder addItem(AbstractItem item) {
            // Items are displayed in the order they are added, and Divider and Item entries may be
            // mixed.
            items.add(item);
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet create() {
            // No views are built here; they are created in onCreate when the dialog is shown.
            return new BottomSheet(this);
        }
    }
}
