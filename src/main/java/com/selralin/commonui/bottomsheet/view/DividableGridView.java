/*
 * Sizes a GridView so that all its rows show at once. It sums a fixed height for each row, taken
 * from dimension resources, and uses the first item of each row to decide that row's height. The
 * adapter must be a DividableGridAdapter, and the view must already have layout params, so call
 * this after the adapter is set and the view is inside a parent.
 */
package com.selralin.commonui.bottomsheet.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import com.selralin.commonui.R;
import com.selralin.commonui.bottomsheet.BottomSheet;
import com.selralin.commonui.bottomsheet.adapter.DividableGridAdapter;
import com.selralin.commonui.bottomsheet.model.AbstractItem;
import com.selralin.commonui.bottomsheet.model.Divider;

public class DividableGridView extends GridView {

    public DividableGridView(Context context) {
        super(context);
    }

    public DividableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DividableGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets the view's height to the sum of its row heights plus vertical padding.
     */
    public void adaptHeightToChildren() {

        // If a different adapter type is set, this cast throws. With no adapter at all, the height
        // is left unchanged.
        DividableGridAdapter adapter = ((DividableGridAdapter) getAdapter());
        if(adapter != null) {

            int totalHeight = 0;
            // Stepping by the column count visits only the first item of each row. For example, 7
            // items in 3 columns sample indices 0, 3 and 6, which gives three rows.
            for(int i = 0; i < adapter.getCount(); i += adapter.getColumnCount()) {
                AbstractItem item = adapter.getItem(i);
                // A divider row is taller when it has a title. Every other row uses the grid item
                // size in GRID style and the list item height otherwise.
                totalHeight += item instanceof Divider ? getResources().getDimensionPixelSize(
                        TextUtils.isEmpty(item.getTitle()) ? R.dimen.bottom_sheet_divider_height :
                                R.dimen.bottom_sheet_divider_title_height) :
                        getResources().getDimensionPixelSize(
                                adapter.getStyle() == BottomSheet.Style.GRID ? R.dimen.bottom_sheet_grid_item_size :
                                        R.dimen.bottom_sheet_list_item_height);
            }

            ViewGroup.LayoutParams params = getLayoutParams();
            // The row sum covers content only, so the padding is added on top.
            params.height = totalHeight + getPaddingTop() + getPaddingBottom();
            setLayoutParams(params);
            requestLayout();
        }
    }
}
