/*
 * Image view whose picture is placed by its own Matrix. setImageBitmap and size changes reset the
 * matrix so the bitmap fits the view while covering the centered focus box; a one-finger drag
 * moves the picture and a pinch scales it around the fingers. onDraw shades everything outside the
 * box and outlines it. getCropBitmap reuses the same matrix, shifted to the box and scaled to the
 * output size, so the output holds what sits inside the box on screen.
 */
package com.selralin.commonui.imagepicker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪控件：中间是裁剪框（矩形或圆形），图片可拖动、双指缩放；
 * getCropBitmap 取出框内的图片并缩放到输出大小
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private Style style = Style.RECTANGLE;
    /**
     * Focus box size in pixels. The setters only store the value and the box is computed in
     * initMatrix, so set the size before the bitmap is set or the view is laid out.
     */
    private int focusWidth = 280;
    private int focusHeight = 280;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final RectF focusRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0xAA000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each scale is appended to the current matrix, so pinches accumulate with no zoom
                // limit.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** style 为 null 时按矩形 */
    public void setFocusStyle(Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // Before layout the width is 0 and initMatrix returns early; onSizeChanged runs it again
        // once the size is known.
        initMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initMatrix();
    }

    /** 图片居中，铺满裁剪框 */
    private void initMatrix() {
        int w = getWidth(), h = getHeight();
        if (bitmap == null || w == 0 || h == 0) {
            return;
        }
        focusRect.set((w - focusWidth) / 2f, (h - focusHeight) / 2f, (w + focusWidth) / 2f, (h + focusHeight) / 2f);
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        // Takes the larger of the fit-in-view scale and the cover-the-box scale. Example: view
        // 300x300, box 280x280, bitmap 1000x100 gives fit 0.3 and cover 2.8, so the scale is 2.8
        // and the image is 2800x280, filling the box.
        float scale = Math.max(Math.min(w / bw, h / bh), Math.max(focusWidth / bw, focusHeight / bh));
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bw * scale) / 2, (h - bh * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // lastX and lastY are updated on every event, including ACTION_DOWN, so the first move
        // drags from the touch-down point. Moves with two fingers are left to the scale detector.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = focusPath(focusRect);
        // Under the even-odd rule the box and the full-view rectangle cancel inside the box, so
        // the mask fills only the area outside it.
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(path, maskPaint);
        canvas.drawPath(focusPath(focusRect), borderPaint);
    }

    private Path focusPath(RectF rect) {
        Path path = new Path();
        if (style == Style.CIRCLE) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRect(rect, Path.Direction.CW);
        }
        return path;
    }

    /**
     * 裁剪框内的图片，缩放为 outPutX x outPutY；圆形且不保存矩形时圆外透明
     */
    public Bitmap getCropBitmap(int outPutX, int outPutY, boolean isSaveRectangle) {
        Bitmap out = Bitmap.createBitmap(outPutX, outPutY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (style == Style.CIRCLE && !isSaveRectangle) {
            canvas.clipPath(focusPath(new RectF(0, 0, outPutX, outPutY)));
        }
        Matrix m = new Matrix(matrix);
        m.postTranslate(-focusRect.left, -focusRect.top);
        // Example: a 280-pixel-wide box and outPutX 560 give a factor of 2, so the box's right
        // edge on screen lands on the output's right edge.
        m.postScale(outPutX / focusRect.width(), outPutY / focusRect.height());
        canvas.drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
