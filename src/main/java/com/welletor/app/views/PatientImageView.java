/*
 * Shows one picked local image as a tile and uploads it, with a loading indicator, a retry control
 * and a delete control, and can also show a remote image from a URL. setImgPath stores the path,
 * displays the file and starts upload. The retry and delete click handlers reuse that stored path.
 * Results go to the registered TopicImageCallback. The isAttach flag is set at construction and
 * cleared on detach, and upload results change views or report to the callback only while it is
 * still true. setDesc fills the caption text, and setImageUrl only displays a remote image without
 * uploading it.
 */
package com.welletor.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.haha.lib.net.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.app.Config;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.UploadImage;
import com.welletor.app.business.network.DLCallback;
import com.welletor.app.utils.UploadHelper;

public class PatientImageView extends RelativeLayout {
    /**
     * Receives delete and upload-success events; cleared in onDetachedFromWindow, so nothing is
     * reported after detach.
     */
    private TopicImageCallback mTopicImageCallback;

    /**
     * Server result of the latest successful upload, stored only when a callback was registered at
     * that moment.
     */
    private UploadImage mUploadImage;

    /**
     * True from construction until detach; upload success and finish handlers check it before
     * touching views or the callback.
     */
    private boolean isAttach = false;

    /**
     * Local file path from setImgPath, reused by retry and delete; stays null if only setImageUrl
     * is used.
     */
    private String mImgPath;

    private ImageView mImageView;

    private View mRetryView;
    private TextView mTextView;

    private ImageView mImageDelete;

    private View mLoadingView;

    public PatientImageView(Context context) {
        this(context, null);
    }

    public PatientImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById calls below find them.
        App.getInstance().getLayoutInflater().inflate(R.layout.patient_image_upload, this, true);
        setBackgroundColor(App.getInstance().getColor(R.color.background));

        mImageView = (ImageView) findViewById(R.id.TopicUploadImageView);
        mRetryView = findViewById(R.id.TopicUploadImageViewRetry);
        mTextView = (TextView) findViewById(R.id.TopicUploadImageViewDesc);

        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mImageDelete = (ImageView) findViewById(R.id.TopicUploadImageViewDelete);
        // The delete control starts hidden.
        mImageDelete.setVisibility(INVISIBLE);
        mLoadingView = findViewById(R.id.TopicUploadImageViewLoading);

        // Set here rather than when the view reaches a window, so uploads started before
        // attachment still report.
        isAttach = true;

        mImageDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is reported only when both a callback and a local path exist, so after
                // setImageUrl alone a click does nothing.
                if (mTopicImageCallback != null && mImgPath != null) {
                    mTopicImageCallback.delete(mImgPath);
                }
            }
        });

        mRetryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the retry control and uploads the stored path again; the failure handler
                // shows it again if this attempt fails.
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

        // Display and upload run independently; the upload starts without waiting for the preview
        // to load.
        upload(imgPath);
    }

    /**
     * Shows a remote image and ties the loading indicator to image loading; it neither sets
     * mImgPath nor uploads.
     */
    public void setImageUrl(String url) {
        ImageLoader.getInstance().displayImage(url, mImageView, Config
                .defaultOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mLoadingView.setVisibility(View.GONE);
            }

            // A cancelled load leaves the loading indicator as it is.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Shows the loading indicator, then passes the path to UploadHelper; onFinish hides the
     * indicator again while attached.
     */
    public void upload(final String imgPath) {
        mLoadingView.setVisibility(VISIBLE);
        UploadHelper.upload(imgPath, new DLCallback<DLResult<UploadImage>>() {
            @Override
            protected void onSuccess(DLResult<UploadImage> result, BaseRequest request) {
                // A success with null data changes nothing, so a retry control that is already
                // visible stays visible.
                if (isAttach && result.data != null) {
                    mRetryView.setVisibility(GONE);
                    // The result is stored and reported only if a callback is set, with the path
                    // passed to this call rather than the current mImgPath.
                    if (mTopicImageCallback != null) {
                        mUploadImage = result.data;
                        mTopicImageCallback.uploadSuccess(imgPath, result.data);
                    }
                }
            }

            @Override
            public void onFailed(boolean isFromCache, BaseRequest request, Exception error) {

                // Shown even after detach, since this handler does not check isAttach.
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

    public void setDesc(String desc) {
        // Null or empty text is ignored, keeping the previous caption.
        if (!TextUtils.isEmpty(desc)) {
            if (mTextView != null) {
                mTextView.setText(desc);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTopicImageCallback = null;
        // Only the constructor sets the flag to true, so after reattaching a window, upload
        // results still stay unreported.
        isAttach = false;
    }

    /**
     * delete gets the stored local path, and uploadSuccess gets the uploaded path with the
     * server's image data.
     */
    public interface TopicImageCallback {
        void delete(String imgPath);

        void uploadSuccess(String imgPath, UploadImage image);
    }
}
