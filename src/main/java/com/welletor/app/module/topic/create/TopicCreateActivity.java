/*
 * Screen for writing a new topic with a title, a body and attached pictures, published through
 * TopicPresenter. Each picture picked in PhotosActivity is compressed and then added as a
 * TopicImageView tile just before the trailing add tile. The tile reports its finished upload back
 * through a callback. mUploaded tracks upload state per local path and mImages holds the preview
 * urls in tile order, and both change together when a tile is added or deleted. Publishing is
 * refused while any upload lacks a server file_url, and the uploaded filenames are sent as a JSON
 * array.
 */
package com.welletor.app.module.topic.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.priviren.haha.lib.utils.ImageCompress;
import com.priviren.haha.lib.utils.ScreenUtils;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.UploadImage;
import com.welletor.app.business.bean.topic.Image;
import com.welletor.app.module.photo.PhotosActivity;
import com.welletor.app.utils.ToastUtil;
import com.welletor.app.views.BaseLayoutWithTitle;
import com.welletor.app.views.FlowLayout;
import com.welletor.app.views.ImagesDialog;
import com.welletor.app.views.TopicImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopicCreateActivity extends BaseMVPActivity<ITopicView, TopicPresenter> implements ITopicView {

    private BaseLayoutWithTitle mTitle;

    private View mAddView;
    private FlowLayout mFlowLayout;
    private EditText mEdTitle;
    private EditText mEdContent;

    private FlowLayout.LayoutParams mLayoutParams;

    /**
     * Request code for the picture picker, matched in onActivityResult.
     */
    private static final int REQUEST_PIC = 0x1024;

    /**
     * Keyed by local file path, where an empty UploadImage means the upload has not finished yet.
     * The LinkedHashMap instance keeps insertion order, which the publish loop relies on.
     */
    private HashMap<String, UploadImage> mUploaded = new LinkedHashMap<>();
    private ArrayList<Image> mImages = new ArrayList<>();

    @Override
    protected TopicPresenter createPresenter() {
        return new TopicPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_topic_create;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.getTitleHeaderBar().setTitle(R.string.topic_create);
        mTitle.getTitleHeaderBar().setRightTitle(R.string.topic_create_publish);
        mTitle.getTitleHeaderBar().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEdTitle == null || mEdContent == null) {
                    return;
                }
                // Blocks publishing until every picked picture has a server url; with no pictures
                // the check passes.
                if (!isCanCreate()) {
                    ToastUtil.showMsg("还在上传中,您在稍等下.");
                    return;
                }
                String title = mEdTitle.getText().toString();
                String content = mEdContent.getText().toString();
                List<String> images = new ArrayList<>();
                // The map keeps its insertion order, so the filenames go in the order the images
                // were added.
                for (Map.Entry<String, UploadImage> e : mUploaded.entrySet()) {
                    images.add(e.getValue().filename);
                }
                // The filenames become a JSON array string, such as ["a.jpg","b.jpg"], or [] when
                // no pictures were added.
                getPresenter().create(title, content, JSON.toJSONString(images));
            }
        });


        mEdTitle = getViewFinder().find(R.id.topicCreate_et_title);
        mEdContent = getViewFinder().find(R.id.topicCreate_et_content);
        mFlowLayout = getViewFinder().find(R.id.topicCreate_fl_content);

        initAddView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The picker returns the chosen local file as the "imgPath" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PIC) {
                if (intent != null) {
                    final String path = intent.getStringExtra("imgPath");
                    if (!TextUtils.isEmpty(path)) {
                        // Progress stays visible while compressing and is hidden in the callback
                        // before the tile is added.
                        showProgressBar();
                        ImageCompress imageCompress = new ImageCompress.Builder(getApplicationContext()).build();
                        imageCompress.compressToFile(new File(path), new ImageCompress.CompressCallback() {
                            @Override
                            public void callback(File file) {
                                hideProgressBar();
                                // If compression yields no file, the original picked path is used
                                // instead.
                                String newPath = path;
                                if (file != null && file.exists()) {
                                    newPath = file.getAbsolutePath();
                                }
                                initImageView(newPath);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void createSuccess() {
        ToastUtil.showMsg("创建成功");
        finish();
    }

    @Override
    public void createFailed(String msg) {

    }

    /**
     * Adds the tile that opens the picker; it must stay the last child, because picture tiles are
     * inserted just before it.
     */
    public void initAddView() {
        mAddView = App.getInstance().getLayoutInflater().inflate(R.layout.topic_image_add, null);
        mAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosActivity.start(TopicCreateActivity.this, REQUEST_PIC);
            }
        });
        // Four tiles per row with five 4dp gaps. On a 1080px screen at 3x density the gaps take
        // 60px, giving tiles of (1080 - 60) / 4 = 255px square.
        int gapsWidth = ScreenUtils.dip2px(App.getInstance().getContext(), 4) * 5;
        int w = (App.getInstance().getScreenWidth() - gapsWidth) / 4;
        mLayoutParams = new FlowLayout.LayoutParams(w, w);
        // Only left and top margins are set, so four tiles in a row use four of the five reserved
        // gaps.
        mLayoutParams.setMargins(ScreenUtils.dip2px(App.getInstance().getContext(), 4), ScreenUtils.dip2px(App.getInstance().getContext(), 4), 0, 0);
        mAddView.setLayoutParams(mLayoutParams);
        mFlowLayout.addView(mAddView);
    }

    /**
     * Called after compression with the file to show. It registers the path, adds a preview entry
     * and inserts an uploading tile.
     */
    public void initImageView(String path) {
        // The map key is the local path, so picking the same file twice is refused.
        if (mUploaded.containsKey(path)) {
            ToastUtil.showMsg(R.string.topic_create_image_repeat);
            return;
        }
        mUploaded.put(path, new UploadImage());
        // The preview entry goes in with its tile, so a tile's index is its index in mImages; it
        // shows the local file until the upload gives the server's url.
        final Image image = new Image();
        image.url = "file://" + path;
        mImages.add(image);

        final TopicImageView topicImageView = new TopicImageView(App.getInstance().getContext());
        topicImageView.setImgPath(path);
        topicImageView.setLayoutParams(mLayoutParams);
        topicImageView.setOnTopicImageCallback(new TopicImageView.TopicImageCallback() {
            @Override
            public void uploadSuccess(String path, UploadImage uploadImage) {
                // Replacing the empty entry with the server's result is what lets isCanCreate pass
                // for this picture.
                mUploaded.put(path, uploadImage);
                image.url = uploadImage.file_url;
            }

            @Override
            public void delete(String path) {
                removeImages(image.url);
                mUploaded.remove(path);

                ((ViewGroup) topicImageView.getParent()).removeView(topicImageView);
            }
        });


        topicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile index is the preview position, as mImages follows the tile order.
                int position = mFlowLayout.indexOfChild(v);
                new ImagesDialog(TopicCreateActivity.this).setData(mImages, position).show();
            }
        });
        // Index count - 1 puts the tile before the add tile, keeping the add tile last.
        mFlowLayout.addView(topicImageView, mFlowLayout.getChildCount() - 1);

    }

    /**
     * Removes the entry whose url matches; if several match, only the last one found is removed.
     */
    private void removeImages(String file_url) {
        Image removeImage = null;
        for (Image image : mImages) {
            if (image.url.equals(file_url)) {
                removeImage = image;
            }
        }
        if (removeImage != null) {
            mImages.remove(removeImage);
        }
    }

    /**
     * True only when every tracked picture has a non-empty file_url; an empty map gives true.
     */
    private boolean isCanCreate() {
        for (Map.Entry<String, UploadImage> e : mUploaded.entrySet()) {
            if (TextUtils.isEmpty(e.getValue().file_url)) {
                return false;
            }
        }
        return true;
    }

}
