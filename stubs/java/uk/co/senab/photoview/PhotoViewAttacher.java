/*
 * Stand-in for PhotoView's uk.co.senab.photoview.PhotoViewAttacher (chrisbanes PhotoView 1.3): the
 * served 1.2.4 lacks OnPhotoTapListener.onOutsidePhotoTap, which the project's PhotoPageAdapter
 * implements. Holds the tap listeners of PhotoView; members that the project calls only.
 */
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    /** A tap on the picture, with x and y from 0 to 1 across it, or a tap beside it. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    /** A tap anywhere on the view, in view pixels. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
