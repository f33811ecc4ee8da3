/*
 * Custom View that records finger strokes as Path objects. Each stroke is paired with a copy of
 * the pen Paint taken when it began, so later pen changes do not recolor earlier strokes.
 * onTouchEvent grows the current path, and onDraw paints the optional background stretched to the
 * view, then every stroke in order. undo drops the last stroke. saveImage renders the same drawing
 * over white into a new bitmap and writes it to a file.
 */
package com.selralin.commonui.drawingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦画板：手指画线，可换笔粗细和颜色、撤销上一笔、把画面存成图片
 */
public class DrawingView extends View {

    /**
     * paths and paints are parallel lists: index i in each belongs to the same stroke, so they are
     * always added and removed together.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private Paint penPaint;
    /**
     * The stroke being drawn. It is non-null only between ACTION_DOWN and ACTION_UP.
     */
    private Path currentPath;
    private Bitmap background;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializePen();
    }

    /**
     * Public, so calling it again resets the pen to black with width 10. Existing strokes keep
     * their own copied paints.
     */
    public void initializePen() {
        penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setColor(Color.BLACK);
        penPaint.setStrokeWidth(10);
    }

    public void setPenSize(float size) {
        // Affects only strokes started after this call, because each stroke copies the pen on
        // ACTION_DOWN.
        penPaint.setStrokeWidth(size);
    }

    public void setPenColor(int color) {
        penPaint.setColor(color);
    }

    /** 撤销最后一笔 */
    public void undo() {
        if (!paths.isEmpty()) {
            // Both lists shrink together, which keeps their indices aligned.
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            invalidate();
        }
    }

    public void loadImage(Bitmap bitmap) {
        // The bitmap is kept by reference and stretched to the view's size in onDraw; the strokes
        // are not changed.
        background = bitmap;
        invalidate();
    }

    /** 保存为 dir/name.png（或 .jpg/.webp）；成功返回 true */
    public boolean saveImage(String dir, String name, Bitmap.CompressFormat format, int quality) {
        // A view that has not been laid out yet has zero size, and createBitmap throws for a zero
        // dimension, so the method returns false instead.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill goes down first so transparent areas become white in every output format,
        // including JPEG, which has no alpha.
        canvas.drawColor(Color.WHITE);
        // draw() runs the view's normal drawing, including onDraw, into the off-screen canvas.
        draw(canvas);
        // PNG maps to .png and JPEG to .jpg; any other format gets .webp.
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File folder = new File(dir);
        // The mkdirs result is ignored. If the folder cannot be created, opening the stream throws
        // and the method returns false.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ext))) {
            // quality (0-100) matters for JPEG and WEBP and is ignored by PNG. The result is
            // compress's own success flag.
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a new stroke and freezes a copy of the current pen for
                // it.
                currentPath = new Path();
                currentPath.moveTo(x, y);
                paths.add(currentPath);
                paints.add(new Paint(penPaint));
                break;
            case MotionEvent.ACTION_MOVE:
            // UP also adds the final point before the stroke ends, so a tap gives a path from the
            // down point to the up point.
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    currentPath = null;
                }
                break;
            default:
                // Other actions, such as CANCEL or extra pointers, are not consumed and trigger no
                // redraw.
                return false;
        }
        invalidate();
        // Returning true for DOWN is what makes the view receive the MOVE and UP events that
        // follow.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            // A null source rect draws the whole bitmap, scaled to fill the view without keeping
            // its aspect ratio.
            canvas.drawBitmap(background, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }
}
