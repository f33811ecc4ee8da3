/*
 * Handles touches on a TextView whose text carries MyURLSpan links. On a press it finds the span
 * under the finger, tints that span's range with a background color and forwards the event to the
 * shared LongClickableLinkMovementMethod instance. The field find carries that hit result from
 * ACTION_DOWN to the MOVE, UP and CANCEL events of the same gesture, and those are forwarded only
 * when the press hit a span. UP and CANCEL strip the tint and reset find, so the next gesture
 * starts from no hit.
 */
package com.selralin.commonui.linktextview;

import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickableTextViewMentionLinkOnTouchListener implements View.OnTouchListener {

    /**
     * Background tint applied to the pressed link's range; the no-argument constructor uses a
     * fixed ARGB value.
     */
    private int color;

    public ClickableTextViewMentionLinkOnTouchListener() {
        this.color = Color.parseColor("#33969696");
    }

    public ClickableTextViewMentionLinkOnTouchListener(int color) {
        this.color = color;
    }

    /**
     * Set on DOWN, read by MOVE, UP and CANCEL, and cleared on UP or CANCEL; the state lives
     * across calls, so one instance tracks one gesture at a time.
     */
    private boolean find = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        final TextView textView = (TextView) v;
        final Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // getOffsetForHorizontal returns the nearest offset even for a point past the end of the
        // line, which is why the line-width check below is needed.
        final int line = layout.getLineForVertical(y);
        final int off = layout.getOffsetForHorizontal(line, x);

        final SpannableString buffer = SpannableString.valueOf(textView.getText());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 根据点击的位置查找附近是否有MyURLSpan
                MyURLSpan[] urlSpans = buffer.getSpans(0, buffer.length(), MyURLSpan.class);
                int start = 0;
                int end = 0;
                // Both span ends count as hits, so with a span over [4,9) a touch at offset 9
                // matches; if nothing matches, start and end keep the last span's bounds but find
                // stays false and they go unused.
                for (MyURLSpan span : urlSpans) {
                    start = buffer.getSpanStart(span);
                    end = buffer.getSpanEnd(span);
                    if (start <= off && off <= end) {
                        find = true;
                        break;
                    }
                }

                float w = layout.getLineWidth(line);
                find &= w >= x;
                if (find) {
                    LongClickableLinkMovementMethod.getInstance().onTouchEvent(textView, buffer, event);
                    BackgroundColorSpan span = new BackgroundColorSpan(color);
                    buffer.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    textView.setText(buffer);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (find) {
                    // 如果找到了，则设置点击事件
                    LongClickableLinkMovementMethod.getInstance().onTouchEvent(textView, buffer, event);
                    LongClickableLinkMovementMethod.getInstance().removeLongClickCallback();
                }
                // 取消所有BgSpan
                BackgroundColorSpan[] styles = buffer.getSpans(0, buffer.length(), BackgroundColorSpan.class);
                for (BackgroundColorSpan style : styles) {
                    buffer.removeSpan(style);
                }
                textView.setText(buffer);

                // 用于Up/Cancel的收尾操作
                find = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (find) {
                    // 还需要在Move中调用一下，处理长按事件
                    LongClickableLinkMovementMethod.getInstance().onTouchEvent(textView, buffer, event);
                }
                break;
        }

        // Returns true only for a DOWN that hit a link; every other action returns false.
        if (MotionEvent.ACTION_DOWN != event.getActionMasked())
            return false;

        return find;
    }

}
