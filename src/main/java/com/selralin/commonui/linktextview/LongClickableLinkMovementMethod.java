/*
 * Tracks one press on a MyURLSpan. ACTION_DOWN records the span under the finger and posts a
 * delayed long-press task on the main thread; moving off that span cancels the task. ACTION_UP on
 * the same span calls onClick unless the long-press task already ran. The parent's onTouchEvent is
 * never called, and every TextView using getInstance shares this one object and its press state.
 */
package com.selralin.commonui.linktextview;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 链接的点击与长按：按下后到长按时间调 MyURLSpan.onLongClick，未长按就抬起则调 onClick
 */
public class LongClickableLinkMovementMethod extends LinkMovementMethod {

    private static LongClickableLinkMovementMethod sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable longClickCallback;
    private MyURLSpan pressedSpan;
    /**
     * Set by the delayed task, so that ACTION_UP does not also fire onClick.
     */
    private boolean longClicked;

    public static LongClickableLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LongClickableLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        MyURLSpan span = findSpan(widget, buffer, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeLongClickCallback();
                pressedSpan = span;
                longClicked = false;
                if (span != null) {
                    final MyURLSpan target = span;
                    longClickCallback = new Runnable() {
                        @Override
                        public void run() {
                            longClicked = true;
                            target.onLongClick(widget);
                        }
                    };
                    handler.postDelayed(longClickCallback, ViewConfiguration.getLongPressTimeout());
                }
                // Touches that start outside a link are not consumed.
                return span != null;
            case MotionEvent.ACTION_MOVE:
                // 手指移出按下的链接就不再算长按
                if (span != pressedSpan) {
                    removeLongClickCallback();
                }
                // After moving off the link the gesture is still consumed, but ACTION_UP will not
                // click because the spans differ.
                return pressedSpan != null;
            case MotionEvent.ACTION_UP:
                removeLongClickCallback();
                boolean clicked = span != null && span == pressedSpan && !longClicked;
                if (clicked) {
                    span.onClick(widget);
                }
                pressedSpan = null;
                return clicked;
            default:
                // Covers ACTION_CANCEL and multi-pointer actions: the press is dropped with no
                // callback.
                removeLongClickCallback();
                pressedSpan = null;
                return false;
        }
    }

    public void removeLongClickCallback() {
        if (longClickCallback != null) {
            handler.removeCallbacks(longClickCallback);
            longClickCallback = null;
        }
    }

    private MyURLSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Removes the padding and adds the scroll offset to get layout coordinates, then maps the
        // point to a character offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        MyURLSpan[] spans = buffer.getSpans(off, off, MyURLSpan.class);
        // When spans overlap, the first one returned wins.
        return spans.length > 0 ? spans[0] : null;
    }
}
