/*
 * Turns a list of AbstractItem into plain TextViews for a grid, treating Divider entries as
 * non-clickable separators. Each row's height comes from a dimension resource chosen by kind:
 * untitled divider, titled divider, grid cell or list row. The column count follows the style:
 * GRID gives three, anything else gives one.
 */
package com.selralin.commonui.bottomsheet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selralin.commonui.R;
import com.selralin.commonui.bottomsheet.BottomSheet;
import com.selralin.commonui.bottomsheet.model.AbstractItem;
import com.selralin.commonui.bottomsheet.model.Divider;

import java.util.List;

/**
 * 底部菜单的选项与分隔线；列表一列，网格三列
 */
public class DividableGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<AbstractItem> items;
    private final BottomSheet.Style style;

    public DividableGridAdapter(Context context, List<AbstractItem> items, BottomSheet.Style style) {
        this.context = context;
        this.items = items;
        this.style = style;
    }

    public BottomSheet.Style getStyle() {
        return style;
    }

    public int getColumnCount() {
        return style == BottomSheet.Style.GRID ? 3 : 1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AbstractItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for dividers stops the grid from reporting clicks on them.
        return !(items.get(position) instanceof Divider);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractItem item = items.get(position);
        boolean divider = item instanceof Divider;
        // A new TextView is built on every call; convertView is never reused.
        TextView tv = new TextView(context);
        tv.setText(item.getTitle());
        tv.setGravity(divider ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        tv.setTextColor(divider ? Color.GRAY : Color.BLACK);
        // A divider with no text is drawn as a light-gray bar. A titled divider keeps the default
        // background and shows gray text.
        if (divider && TextUtils.isEmpty(item.getTitle())) {
            tv.setBackgroundColor(Color.LTGRAY);
        }
        // A divider with an empty or null title uses divider_height, and a divider with text uses
        // divider_title_height. Any other item uses the grid size or the list height, depending on
        // the style.
        int height = context.getResources().getDimensionPixelSize(divider ? (TextUtils.isEmpty(item.getTitle())
                ? R.dimen.bottom_sheet_divider_height : R.dimen.bottom_sheet_divider_title_height)
                : style == BottomSheet.Style.GRID ? R.dimen.bottom_sheet_grid_item_size : R.dimen.bottom_sheet_list_item_height);
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return tv;
    }
}
