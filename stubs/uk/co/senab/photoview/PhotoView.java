package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library's image view: the photo fits the view, and a tap is reported
 * as on the photo (with its place in it) or outside it. It does not zoom.
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener mListener;
    private float mDownX;
    private float mDownY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null
                && Math.hypot(event.getX() - mDownX, event.getY() - mDownY)
                < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            RectF photo = getPhotoRect();
            if (photo != null && photo.contains(event.getX(), event.getY())) {
                mListener.onPhotoTap(this, (event.getX() - photo.left) / photo.width(),
                        (event.getY() - photo.top) / photo.height());
            } else {
                mListener.onOutsidePhotoTap();
            }
        }
        return true;
    }

    /** Where the photo is drawn in the view, or null when there is none. */
    private RectF getPhotoRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }
}
