/*
 * Checks that MyLinkTextView turns a URL in its content into a clickable MyURLSpan whose tap
 * starts a view intent, and that setting new content discards an older link result still pending.
 * Native graphics mode gives the layout real glyph positions to aim a touch at.
 */
package com.selralin.commonui.linktextview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyLinkTextViewTest {

    @Test
    public void urlInTextBecomesClickableLink() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyLinkTextView tv = new MyLinkTextView(activity, null);
        activity.setContentView(tv);
        String text = "请看 http://example.com/a 这里";
        tv.setContent(text);
        MyURLSpan[] spans = new MyURLSpan[0];
        // Polls for up to 500 × 20 ms, about 10 s. Each pass drains the main looper so a parsed
        // result gets applied, and the loop stops once a span appears.
        for (int i = 0; i < 500 && spans.length == 0; i++) {   // 等后台线程解析完
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (tv.getText() instanceof Spanned) {
                spans = ((Spanned) tv.getText()).getSpans(0, text.length(), MyURLSpan.class);
            }
        }
        assertEquals(1, spans.length);
        assertEquals("http://example.com/a", spans[0].getURL());

        Layout layout = tv.getLayout();
        float x = tv.getTotalPaddingLeft() + layout.getPrimaryHorizontal(text.indexOf("example"));
        float y = tv.getTotalPaddingTop() + layout.getLineBaseline(0) - 2;
        long t = SystemClock.uptimeMillis();
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://example.com/a"), started.getData());

        // 列表行复用：刚设的内容还没显示链接就换成空，旧的解析结果不能再盖上来
        String row = "另一行 http://example.com/b";
        tv.setContent(row);
        // Waits, for up to about 5 s, until the main looper has work queued. The empty content
        // below is then set while that queued work is still pending.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        tv.setContent("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", tv.getText().toString());
        tv.setContent(row);                                    // 再复用回原来那一条
        assertEquals(row, tv.getText().toString());
    }
}
