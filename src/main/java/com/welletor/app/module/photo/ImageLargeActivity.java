/*
 * Full-screen viewer for one image, given as a URI string in the "image" extra. It loads the image
 * with ImageLoader into a zoomable PhotoView. A tap on the photo or outside it closes the screen.
 * Opening and closing use the popup window animations in opposite order.
 */
package com.welletor.app.module.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welletor.app.R;
import com.welletor.app.business.base.BaseActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageLargeActivity extends BaseActivity {
    public static final String IMAGE = "image";

    public static void start(Activity activity, String image) {
        // A null or empty image launches nothing; the check in onCreateExecute covers intents
        // built without this helper.
        if (TextUtils.isEmpty(image)) return;

        Intent intent = new Intent(activity, ImageLargeActivity.class);
        intent.putExtra(IMAGE, image);
        activity.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        // The enter transition is requested while the content layout is being chosen.
        overridePendingTransition(R.anim.popupwindow_enter, R.anim.popupwindow_exit);
        return R.layout.activity_image;

    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        String image = getIntent().getStringExtra(IMAGE);
        // Without an image there is nothing to show, and return stops the view setup after finish.
        if (TextUtils.isEmpty(image)) {
            finish();
            return;
        }

        PhotoView iv_desk = (PhotoView) findViewById(R.id.imageLarge_iv_content);
        ImageLoader.getInstance().displayImage(image, iv_desk);

        iv_desk.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ImageLargeActivity.this.finish();
            }

            @Override
            public void onOutsidePhotoTap() {
                ImageLargeActivity.this.finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the swapped exit/enter pair applies to the closing
        // transition.
        overridePendingTransition(R.anim.popupwindow_exit, R.anim.popupwindow_enter);
    }
}
