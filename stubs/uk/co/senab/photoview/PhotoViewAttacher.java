package uk.co.senab.photoview;

import android.view.View;

/** Stand-in for the PhotoView library's attacher: its tap listener (PhotoView does the work). */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** x and y are the tap's place within the photo, from 0 to 1. */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
