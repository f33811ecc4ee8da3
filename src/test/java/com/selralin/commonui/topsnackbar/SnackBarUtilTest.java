/*
 * Checks that SnackBarUtil adds its bar to the activity's content frame, pinned to the top, with
 * message text and an action button. The action must run its listener and remove the bar. An error
 * bar must carry an icon and disappear on its own.
 */
package com.selralin.commonui.topsnackbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SnackBarUtilTest {

    @Test
    public void showsBarAtTopWithMessageAndAction() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        final boolean[] acted = {false};
        SnackBarUtil.showMsgAndAction(activity, "网络错误", "重试", v -> acted[0] = true);

        // The bar is read as the last child of android.R.id.content right after the call, with no
        // looper idling, so it must be added synchronously.
        LinearLayout bar = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) bar.getLayoutParams()).gravity);
        assertEquals("网络错误", ((TextView) bar.getChildAt(0)).getText().toString());
        Button action = (Button) bar.getChildAt(1);
        assertEquals("重试", action.getText().toString());
        action.performClick();
        assertTrue(acted[0]);
        assertEquals(-1, content.indexOfChild(bar));   // 点了操作就收起

        SnackBarUtil.showErrorMsg(activity, "保存失败");
        LinearLayout error = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
        // Index 0 of getCompoundDrawables is the left drawable, which is the icon beside the error
        // text.
        assertNotNull(((TextView) error.getChildAt(0)).getCompoundDrawables()[0]);
        // Three seconds on the main-looper clock is enough for the error bar's timed dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(-1, content.indexOfChild(error));  // 到时自动消失
    }
}
