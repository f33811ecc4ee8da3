/*
 * Builds a two-item material tab bar and clicks the second tab twice. The first click must report
 * a selection with the new and old index, and the second a repeat. The title colors must follow
 * the selection.
 */
package com.selralin.commonui.pagerbottomtabstrip;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selralin.commonui.R;
import com.selralin.commonui.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageNavigationViewTest {

    @Test
    public void switchesTabsAndTellsItsListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PageNavigationView tabbar = new PageNavigationView(activity, null);
        NavigationController controller = tabbar.material()
                .addItem(R.drawable.ic_drawing_pen, R.drawable.ic_drawing_brush, "首页", 0xFF2094F3)
                .addItem(R.drawable.ic_drawing_pen, R.drawable.ic_drawing_brush, "试卷", 0xFF2094F3)
                .setDefaultColor(0x56000000)
                .build();
        final StringBuilder events = new StringBuilder();
        controller.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            // The two ints are appended back to back, so index 1 after old index 0 reads "10".
            public void onSelected(int index, int old) { events.append("sel ").append(index).append(old).append(';'); }
            public void onRepeat(int index) { events.append("rep ").append(index).append(';'); }
        });
        tabbar.getChildAt(1).performClick();
        tabbar.getChildAt(1).performClick();
        assertEquals("sel 10;rep 1;", events.toString());
        // The selected tab shows the color passed to addItem, and the other tab shows the default
        // color.
        assertEquals(0xFF2094F3, title(tabbar, 1).getCurrentTextColor());
        assertEquals(0x56000000, title(tabbar, 0).getCurrentTextColor());
    }

    private static TextView title(PageNavigationView tabbar, int i) {
        // Child 1 of each tab item view is taken to be its title TextView.
        return (TextView) ((ViewGroup) tabbar.getChildAt(i)).getChildAt(1);
    }
}
