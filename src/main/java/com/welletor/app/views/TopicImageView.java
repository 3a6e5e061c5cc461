/*
 * Shows one picked local image as a tile, uploads it, and reports delete clicks and upload success
 * through TopicImageCallback. setImgPath stores the path, displays the file and starts the upload,
 * and the retry and delete handlers reuse the stored path. The isAttach flag, true from
 * construction until detach, limits which upload results may touch views or the callback.
 */
package com.welletor.app.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priviren.haha.lib.net.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.app.Config;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.UploadImage;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.utils.UploadHelper;

public class TopicImageView extends RelativeLayout {
    private TopicImageCallback mTopicImageCallback;

    private UploadImage mUploadImage;

    /**
     * Cleared on detach and never set true again, so later upload successes are not reported and
     * do not hide the loading indicator.
     */
    private boolean isAttach = false;

    /**
     * Null until setImgPath runs, so delete clicks do nothing before then.
     */
    private String mImgPath;

    private ImageView mImageView;

    private View mRetryView;

    private ImageView mImageDelete;

    private View mLoadingView;

    public TopicImageView(Context context) {
        this(context, null);
    }

    public TopicImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true puts the layout's views under this view for the lookups
        // below.
        App.getInstance().getLayoutInflater().inflate(R.layout.topic_image_upload, this, true);
        setBackgroundColor(App.getInstance().getColor(R.color.background));

        mImageView = (ImageView) findViewById(R.id.TopicUploadImageView);
        mRetryView = findViewById(R.id.TopicUploadImageViewRetry);

        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mImageDelete = (ImageView) findViewById(R.id.TopicUploadImageViewDelete);
        mLoadingView = findViewById(R.id.TopicUploadImageViewLoading);

        isAttach = true;

        mImageDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is reported only when both a callback and a path are present.
                if (mTopicImageCallback != null && mImgPath != null) {
                    mTopicImageCallback.delete(mImgPath);
                }
            }
        });

        mRetryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the stored path; a new failure shows the retry control again.
                mRetryView.setVisibility(GONE);
                upload(mImgPath);
            }
        });
    }

    public void setOnTopicImageCallback(TopicImageCallback topicImageCallback) {
        mTopicImageCallback = topicImageCallback;
    }

    public void setImgPath(final String imgPath) {
        mImgPath = imgPath;
        ImageLoader.getInstance().displayImage("file://" + imgPath, mImageView, Config
                .defaultOptions);

        // The upload starts right away, alongside the preview load.
        upload(imgPath);
    }

    public void upload(final String imgPath) {
        mLoadingView.setVisibility(VISIBLE);
        UploadHelper.upload(imgPath, new DLCallback<DLResult<UploadImage>>() {
            @Override
            protected void onSuccess(DLResult<UploadImage> result, BaseRequest request) {
                // Null data is treated as no success, leaving the retry control unchanged.
                if (isAttach && result.data != null) {
                    mRetryView.setVisibility(GONE);
                    // mUploadImage is stored only when a callback exists to receive it.
                    if (mTopicImageCallback != null) {
                        mUploadImage = result.data;
                        mTopicImageCallback.uploadSuccess(imgPath, result.data);
                    }
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception error) {

                // Runs regardless of isAttach, unlike the other two handlers.
                mRetryView.setVisibility(VISIBLE);
            }

            @Override
            public void onFinish(boolean isFromCache, DLResult<UploadImage> uploadImageDLResult,
                                 BaseRequest request, Exception error) {
                if (isAttach) {
                    mLoadingView.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the callback stops further delete and upload-success events from reaching the
        // listener.
        mTopicImageCallback = null;
        isAttach = false;
    }

    /**
     * uploadSuccess receives the path that was passed to upload together with the server's image
     * data.
     */
    public interface TopicImageCallback {
        void delete(String imgPath);

        void uploadSuccess(String imgPath, UploadImage image);
    }
}
