/*
 * Shows a QR code image loaded from the URL passed in the intent, under a title bar whose back
 * area closes the screen.
 */
package com.welletor.app.module.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welletor.app.R;
import com.welletor.app.app.Config;
import com.welletor.app.app.Extras;
import com.welletor.app.business.base.BaseActivity;
import com.welletor.app.views.BaseLayoutWithTitle;

/**
 * 我的二维码
 */
public class UserQrCodeActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra(Extras.URL);
        // A null or empty URL closes the screen before the title bar is attached.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        BaseLayoutWithTitle title = new BaseLayoutWithTitle(this);
        title.attachToActivity(this);
        title.getTitleHeaderBar().setTitle(R.string.user_qr_code);
        title.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView imageView = getViewFinder().find(R.id.qrCode_iv_image);
        // Universal Image Loader fetches and shows the image asynchronously with the app's default
        // display options.
        ImageLoader.getInstance().displayImage(url, imageView, Config.defaultOptions);
    }
}
