/*
 * Robolectric test that builds a BottomSheet with two items, shows it, and finds its GridView by
 * walking the window's view tree. It checks the item count and the second item's title, that
 * tapping reports position 1 through the listener, and that the sheet then closes.
 */
package com.selralin.commonui.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.selralin.commonui.R;
import com.selralin.commonui.bottomsheet.model.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetTest {

    @Test
    public void listsItemsAndReportsTheTappedOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the lambda write the result; -1 remains if no tap arrives.
        final int[] tapped = {-1};
        BottomSheet sheet = new BottomSheet.Builder(activity).setTitle(R.string.login_tip_article)
                .addItem(new Item(1, "男")).addItem(new Item(2, "女"))
                .setOnItemClickListener((parent, view, position, id) -> tapped[0] = position)
                .create();
        sheet.show();
        // Runs posted main-thread work so the sheet's views are attached before the search.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = find(sheet.getWindow().getDecorView());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("女", ((Item) grid.getAdapter().getItem(1)).getTitle());
        // Builds a fresh item view for the click, since performItemClick only passes the view on
        // to the listener along with the position.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals(1, tapped[0]);
        assertFalse(sheet.isShowing());
    }

    /**
     * Depth-first search that returns the first GridView found, or null when there is none.
     */
    private static GridView find(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = find(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }
}
