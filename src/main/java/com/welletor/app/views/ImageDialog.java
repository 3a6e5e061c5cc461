/*
 * Dialog that shows one image by URL in a zoomable PhotoView, loaded through Universal Image
 * Loader with Config.defaultOptions. Callers set the URL with setData and then call show; a tap on
 * the photo closes the dialog.
 */
package com.welletor.app.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welletor.app.R;
import com.welletor.app.app.Config;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Description: 图片大图展示
 */

public class ImageDialog extends Dialog {
    private String mImageUrl;

    private PhotoView mPhotoView;

    public ImageDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ImageDialog(@NonNull Context context, @StyleRes int themeResId) {
        // The themeResId argument is not used; the ImageDialog style is always applied.
        super(context, R.style.ImageDialog);
        setContentView(R.layout.activity_image);

        mPhotoView = (PhotoView) findViewById(R.id.imageLarge_iv_content);
        // Taps on the image dismiss the dialog; taps outside the photo do nothing.
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                dismiss();
            }

            @Override
            public void onOutsidePhotoTap() {
            }
        });
    }

    /**
     * Returns this so a call can be chained, as in new ImageDialog(context).setData(url).show().
     */
    public ImageDialog setData(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // With a null or empty URL, the dialog is shown and then dismissed at once.
        if (TextUtils.isEmpty(mImageUrl)) {
            dismiss();
        } else {
            ImageLoader.getInstance().displayImage(mImageUrl, mPhotoView, Config.defaultOptions);
        }
    }
}
