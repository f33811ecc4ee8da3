/*
 * Stand-in for PhotoView's uk.co.senab.photoview.PhotoView (see PhotoViewAttacher for why): an
 * ImageView that fits its picture, zooms in and out on a double tap around the tapped point and
 * reports single taps to its listeners.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Fits the picture centred in the view, zooms about a double-tapped point and reports single taps
 * to the tap listeners.
 */
public class PhotoView extends ImageView {
    private static final float ZOOM = 2.5f;
    private final GestureDetector detector;
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
    private PhotoViewAttacher.OnViewTapListener viewTapListener;
    private float scale = 1f;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                RectF rect = displayRect();
                if (photoTapListener != null && rect != null) {
                    if (rect.contains(e.getX(), e.getY())) {
                        photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    } else {
                        photoTapListener.onOutsidePhotoTap();
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between 1 and 2.5 here, while the library steps through its minimum,
                // medium and maximum scales.
                scale = scale > 1f ? 1f : ZOOM;
                fit();
                if (scale > 1f) {
                    Matrix matrix = new Matrix(getImageMatrix());
                    matrix.postScale(scale, scale, e.getX(), e.getY());
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        viewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps reach the detector, so this stub has no pinch zoom or dragging, unlike the
        // library.
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        scale = 1f;
        fit();
    }

    /** Centres the picture and scales it to fit the view. */
    private void fit() {
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    private RectF displayRect() {
        if (getDrawable() == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        return rect;
    }
}
