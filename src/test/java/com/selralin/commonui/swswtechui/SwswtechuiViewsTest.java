/*
 * Drives three swswtechui widgets on a fresh activity. A pull-to-refresh list goes through a
 * refresh, one load-more, an item click and the empty state. An SMS code button counts down, once
 * to the end and once cut short. The toast helpers are also checked. Timed behavior runs on
 * Robolectric's main-looper clock, not on real waiting.
 */
package com.selralin.commonui.swswtechui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.R;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.commonui.swswtechui.util.ToastUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SwswtechuiViewsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Advances the main looper's clock by ms and runs each task that falls due in that span, so
     * long timers end without real time passing.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pullToRefreshShowsFirstPageLoadsNextAndEmptyView() {
        final PullToRefresh ptr = new PullToRefresh(activity, null);
        activity.setContentView(ptr);
        final PullToRefreshAdapter<String> adapter = new PullToRefreshAdapter<String>(android.R.layout.simple_list_item_1, null) {
            @Override
            protected void convert(BaseViewHolder helper, String data) {
                helper.setText(android.R.id.text1, data);
            }
        };
        ptr.setAdapter(adapter, 0);
        final int[] loadMore = {0};
        final int[] clicked = {-1};
        ptr.setListener(new PullToRefresh.IPullToRefreshListener() {
            public void onRefresh() {
                // Refresh passes true as its last argument and load-more passes false. With only
                // "c" added, the list ends at three rows.
                ptr.notifyDataSetChanged(true, new ArrayList<>(Arrays.asList("a", "b")), true);
            }

            public void onLoadMore() {
                loadMore[0]++;
                ptr.notifyDataSetChanged(false, Arrays.asList("c"), false);
            }
        });
        ptr.setItemClickListener((a, view, position) -> clicked[0] = position);
        ptr.startRefresh();
        // Gives the refresh, the layout and the load-more reached at the end of the short first
        // page 1 s of looper time, split into five steps.
        for (int i = 0; i < 5; i++) idle(200);

        RecyclerView rv = ptr.getRecyclerView();
        assertEquals(1, loadMore[0]);   // 第一页显示到底后只取一次下一页（没有更多了）
        assertEquals(3, rv.getChildCount());
        assertEquals("c", ((TextView) rv.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(View.GONE, ptr.getCommonEmptyView().getVisibility());

        View second = rv.getChildAt(1);
        // The point is 5 px inside the second row's top-left corner. A DOWN and then an UP 50 ms
        // later at the same spot must reach the item click listener with position 1.
        float x = second.getLeft() + 5, y = second.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(1, clicked[0]);

        // A refresh with an empty list shows the empty view at once, with no looper idling.
        ptr.notifyDataSetChanged(true, new ArrayList<String>(), false);
        assertEquals(View.VISIBLE, ptr.getCommonEmptyView().getVisibility());
        assertEquals(View.VISIBLE, ptr.getCommonEmptyView().findViewById(R.id.tvEmptyTip).getVisibility());
    }

    @Test
    public void smsCodeButtonCountsDownThenReEnables() {
        // reg_must set to "1" is what the tvMustTip check below expects to see as a visible
        // required marker.
        ValidateSmsCodeInputView view = new ValidateSmsCodeInputView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.reg_label, "验证码").addAttribute(R.attr.reg_must, "1").build());
        final int[] finished = {0};
        view.setValidateCodeListener(new ValidateSmsCodeInputView.ValidateCodeListener() {
            public void onClick() { }
            public void contentOnFocusChange(boolean hasFocus) { }
            public void onTimerFinish() { finished[0]++; }
        });
        assertEquals(View.VISIBLE, view.findViewById(R.id.tvMustTip).getVisibility());
        Button btn = view.getBtnValidateCode();
        view.startTimer();
        // Two seconds in, the button shows the countdown label and cannot be tapped. 90 s more is
        // enough for the countdown to end, reset the text and call onTimerFinish exactly once.
        idle(2000);
        assertTrue(btn.getText().toString().startsWith("验证码("));
        assertFalse(btn.isClickable());
        idle(90000);
        assertEquals("重新获取", btn.getText().toString());
        assertTrue(btn.isClickable());
        assertEquals(1, finished[0]);

        view.startTimer();                 // 再发一次，倒计时中验证通过
        idle(2000);
        // validateDone during a running countdown restores the button within 3 s. By the end, the
        // finish callback has run once more in total, not twice.
        view.validateDone();
        idle(3000);
        assertEquals("重新获取", btn.getText().toString());
        assertTrue(btn.isClickable());
        idle(90000);
        assertEquals(2, finished[0]);
    }

    @Test
    public void toastUtilShowsTextAndIconToast() {
        ToastUtil.showMessage(activity, "已复制");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ToastUtil.showSucessToastView(activity, "保存成功");
        // The success toast carries a custom view, so its text is read from tvToast and not from
        // the toast's own text.
        TextView tv = ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        assertEquals("保存成功", tv.getText().toString());
    }
}
