/*
 * Shows a patient's examination images as tiles in a flow layout, followed by an add tile.
 * Existing images come from the presenter's get through callbackImage. Adding an image goes from
 * the add tile to PhotosActivity, then to PatientPictureConfirmActivity to choose a type, then
 * through compression and the presenter's upload; success then adds a tile. mImages is the preview
 * list that ImagesDialog opens at the tapped tile's index, and mUploaded, keyed by local path,
 * refuses repeat images.
 */
package com.welletor.app.module.patient.confirm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.priviren.haha.lib.utils.CheckUtil;
import com.priviren.haha.lib.utils.ImageCompress;
import com.priviren.haha.lib.utils.ScreenUtils;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.UploadImage;
import com.welletor.app.business.bean.patient.PatientImage;
import com.welletor.app.business.bean.topic.Image;
import com.welletor.app.module.photo.PhotosActivity;
import com.welletor.app.utils.ToastUtil;
import com.welletor.app.views.BaseLayoutWithTitle;
import com.welletor.app.views.FlowLayout;
import com.welletor.app.views.ImagesDialog;
import com.welletor.app.views.PatientImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientPicturesActivity extends BaseMVPActivity<IPatientConfirmView, PatientConfirmPresenter> implements IPatientConfirmView {
    private static final int REQUEST_PIC = 0x1024;
    private static final int REQUEST_PIC_CONFIRM = 0x1022;
    private FlowLayout mFlowLayout;
    private String mPatientId;
    private View mAddView;
    /**
     * Keyed by local file path; a path already present is refused both before upload and before a
     * tile is added.
     */
    private HashMap<String, UploadImage> mUploaded = new HashMap<>();
    /**
     * Shared by every tile, and set by initAddView, which must run before any tile is added.
     */
    private FlowLayout.LayoutParams mLayoutParams;
    /**
     * Entries are appended in the same order as tiles are inserted before the add tile, so a
     * tile's child index in the flow layout is also its index here.
     */
    private ArrayList<Image> mImages = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.cotent_patient_pictures;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        BaseLayoutWithTitle title = new BaseLayoutWithTitle(this);
        title.attachToActivity(this);
        title.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.getTitleHeaderBar().setTitle(R.string.patient_pictures);
        mFlowLayout = (FlowLayout) getViewFinder().find(R.id.patient_fl_content);
        mPatientId = getIntent().getStringExtra("id");
        // initAddView runs before get, so the layout params exist and loaded tiles go in ahead of
        // the add tile.
        initAddView();
        getPresenter().get(mPatientId);
    }

    public void initAddView() {
        mAddView = App.getInstance().getLayoutInflater().inflate(R.layout.topic_image_add, null);
        mAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosActivity.start(PatientPicturesActivity.this, REQUEST_PIC, false);
            }
        });
        // There are four columns and five 4 dp gaps. For example, on a 1080 px screen at 3x
        // density the gaps total 60 px and each tile is (1080 - 60) / 4 = 255 px square.
        int gapsWidth = ScreenUtils.dip2px(App.getInstance().getContext(), 4) * 5;
        int w = (App.getInstance().getScreenWidth() - gapsWidth) / 4;
        mLayoutParams = new FlowLayout.LayoutParams(w, w);
        mLayoutParams.setMargins(ScreenUtils.dip2px(App.getInstance().getContext(), 4), ScreenUtils.dip2px(App.getInstance().getContext(), 4), 0, 0);
        mAddView.setLayoutParams(mLayoutParams);
        // The add tile goes in first, and later tiles are inserted at childCount - 1, so it stays
        // last.
        mFlowLayout.addView(mAddView);
    }

    @Override
    protected PatientConfirmPresenter createPresenter() {
        return new PatientConfirmPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PIC) {
                if (data != null) {
                    String picPath = data.getStringExtra("imgPath");
                    if (!TextUtils.isEmpty(picPath)) {
                        Intent intent = new Intent(PatientPicturesActivity.this, PatientPictureConfirmActivity.class);
                        intent.putExtra("imgPath", picPath);
                        intent.putExtra("id", mPatientId);
                        // The picked path goes to the confirm screen, which adds the picture type.
                        startActivityForResult(intent, REQUEST_PIC_CONFIRM);
                    }
                }
            } else if (requestCode == REQUEST_PIC_CONFIRM) {
                // imgPath comes back because the confirm screen returns its own launching intent.
                final String path = data.getStringExtra("imgPath");
                final String content = data.getStringExtra("content");
                showProgressBar();
                new ImageCompress.Builder(getApplicationContext()).build().compressToFile(new File(path), new ImageCompress.CompressCallback() {
                    @Override
                    public void callback(File file) {
                        hideProgressBar();
                        String try_upload = path;
                        // If compression produced no file, the original path is uploaded instead.
                        if (file != null && file.exists())
                            try_upload = file.getAbsolutePath();

                        // The repeat check uses the path that would be uploaded, which is the
                        // compressed file when there is one.
                        if (mUploaded.containsKey(try_upload)) {
                            ToastUtil.showMsg(R.string.topic_create_image_repeat);
                        } else {
                            getPresenter().upload(mPatientId, try_upload, content);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reached through success with the path that was uploaded; it adds a tile with a delete
     * callback and a preview entry.
     */
    public void initImageView(String path, String content) {
        if (mUploaded.containsKey(path)) {
            ToastUtil.showMsg(R.string.topic_create_image_repeat);
        } else {

            // Placeholder entry, so a repeat path is refused.
            mUploaded.put(path, new UploadImage());
            final PatientImageView topicImageView = new PatientImageView(App.getInstance().getContext());
            // The presenter has uploaded and attached the file already, so the tile only shows it
            // (setImgPath would upload it again); its preview entry goes in with the tile.
            topicImageView.setImageUrl("file://" + path);
            Image img = new Image();
            img.url = "file://" + path;
            mImages.add(img);
            topicImageView.setLayoutParams(mLayoutParams);
            topicImageView.setOnTopicImageCallback(new PatientImageView.TopicImageCallback() {
                @Override
                public void uploadSuccess(String localPath, UploadImage image) {
                    mUploaded.put(localPath, image);
                }

                @Override
                public void delete(String localPath) {
                    removeImages(mUploaded.get(localPath).file_url);
                    mUploaded.remove(localPath);
                    ((ViewGroup) topicImageView.getParent()).removeView(topicImageView);
                }
            });
            topicImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child index is used directly as the mImages index, which holds while
                    // both keep the same order.
                    int index = mFlowLayout.indexOfChild(v);
                    new ImagesDialog(PatientPicturesActivity.this).setData(mImages, index).show();
                }
            });
            topicImageView.setDesc(content);
            // Inserted before the add tile, so the add tile stays last.
            mFlowLayout.addView(topicImageView, mFlowLayout.getChildCount() - 1);
        }
    }

    /**
     * Removes the last entry whose url equals file_url, and nothing if none matches.
     */
    private void removeImages(String file_url) {
        Image removeImage = null;
        for (Image image : mImages) {
            if (image.url.equals(file_url)) {
                removeImage = image;
            }
        }
        if (removeImage != null)
            mImages.remove(removeImage);
    }

    @Override
    public void success(String imgPath, String content) {
        // Hides the progress bar that upload showed.
        hideProgressBar();
        initImageView(imgPath, content);
    }

    @Override
    public void failed() {
        hideProgressBar();
    }

    @Override
    public void callbackImage(List<PatientImage> images) {
        if (!CheckUtil.isEmpty(images)) {
            for (PatientImage im : images) {
                final PatientImageView topicImageView = new PatientImageView(App.getInstance().getContext());
                topicImageView.setImageUrl(im.image.thumb_url);
                topicImageView.setLayoutParams(mLayoutParams);
                mImages.add(im.image);
                topicImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = mFlowLayout.indexOfChild(v);
                        new ImagesDialog(PatientPicturesActivity.this).setData(mImages, index).show();
                    }
                });
                topicImageView.setDesc(im.desc);
                mFlowLayout.addView(topicImageView, mFlowLayout.getChildCount() - 1);
            }
        }
    }
}
