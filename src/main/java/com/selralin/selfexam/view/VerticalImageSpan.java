/*
 * ImageSpan that centres its drawable on the middle of the text. getSize widens the line metrics
 * to fit whichever is taller, image or text, around that middle. draw moves the canvas so the
 * image centre lands on it. Both methods read getBounds, so the drawable's bounds must be set
 * before layout.
 */
package com.selralin.selfexam.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片Span
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            // 行高按文字与图片中较高者，中心对齐
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Example: ascent -30 and descent 10 give centerY -10. An image 60 tall gives half 30,
            // so ascent becomes -40 and descent 20. The returned width is rect.right, which equals
            // the image width only when the bounds start at 0.
            int centerY = (pfm.ascent + pfm.descent) / 2;
            int half = Math.max(rect.height(), pfm.descent - pfm.ascent) / 2;
            fm.ascent = fm.top = centerY - half;
            fm.descent = fm.bottom = centerY + half;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        canvas.save();
        canvas.translate(x, y + (fm.ascent + fm.descent) / 2f - drawable.getBounds().height() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
