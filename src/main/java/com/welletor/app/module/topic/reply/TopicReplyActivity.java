/*
 * Screen for replying to a topic with text and optional images, reusing the topic-create layout
 * with its title field hidden. Images picked through PhotosActivity become TopicImageView tiles,
 * and each tile reports its upload result or deletion through a callback. Those callbacks keep
 * mUploaded and mImages in step with the tiles. Publishing reads the uploaded filenames in pick
 * order and hands them, as a JSON array string, to TopicReplyPresenter. On success the new Comment
 * goes back to the caller as the "comment" result extra.
 */
package com.welletor.app.module.topic.reply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.priviren.haha.lib.utils.ScreenUtils;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.UploadImage;
import com.welletor.app.business.bean.topic.Comment;
import com.welletor.app.business.bean.topic.Image;
import com.welletor.app.module.photo.PhotosActivity;
import com.welletor.app.utils.ToastUtil;
import com.welletor.app.views.BaseLayoutWithTitle;
import com.welletor.app.views.FlowLayout;
import com.welletor.app.views.ImagesDialog;
import com.welletor.app.views.TopicImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopicReplyActivity extends BaseMVPActivity<ITopicReplyView, TopicReplyPresenter> implements ITopicReplyView {

    /**
     * Request code for the image picker; onActivityResult only acts on results carrying this code.
     */
    private final static int REQUEST_PIC = 4132;
    private BaseLayoutWithTitle mTitle;
    private EditText mEdTitle;
    private EditText mEdContent;
    /**
     * Keyed by local image path, in the order picked. A placeholder UploadImage is stored on pick
     * and replaced on upload success; publishing waits while a placeholder is left.
     */
    private HashMap<String, UploadImage> mUploaded = new LinkedHashMap<>();
    private FlowLayout mFlowLayout;
    private View mAddView;
    private FlowLayout.LayoutParams mLayoutParams;
    /**
     * Topic id read from the "id" intent extra; 0 means it is missing.
     */
    private int mTopic_id;
    /**
     * Preview list for ImagesDialog, one entry a tile in tile order: the local file until its
     * upload succeeds, then the uploaded url.
     */
    private ArrayList<Image> mImages = new ArrayList<>();

    @Override
    protected TopicReplyPresenter createPresenter() {
        return new TopicReplyPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_topic_create;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mTopic_id = getIntent().getIntExtra("id", 0);
        if (mTopic_id == 0) {
            // Without a topic id nothing can be posted, so the screen closes and the return skips
            // all view setup.
            finish();
            return ;
        }
        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.getTitleHeaderBar().setTitle(R.string.topic_detail_reply);
        mTitle.getTitleHeaderBar().setRightTitle(R.string.topic_create_publish);
        mTitle.getTitleHeaderBar().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is installed before mEdContent is looked up further down, so the
                // field can still be null here.
                if (mEdContent == null) {
                    return;
                }
                String content = mEdContent.getText().toString();
                // Filenames are collected in the order the images were picked.
                List<String> images = new ArrayList<>();
                Iterator iter = mUploaded.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    UploadImage image = (UploadImage) entry.getValue();
                    // A placeholder UploadImage has no filename until its upload succeeds, so the
                    // whole publish is dropped with a wait message and no request goes out.
                    if (TextUtils.isEmpty(image.filename)) {
                        ToastUtil.showMsg("还在上传中,您在稍等下.");
                        return;
                    }
                    images.add(image.filename);
                }
                // For example, two uploaded images give ["a.jpg","b.jpg"] and no images give "[]";
                // the presenter checks for empty content.
                getPresenter().reply(mTopic_id, content, JSON.toJSONString(images));
            }
        });
        mEdTitle = getViewFinder().find(R.id.topicCreate_et_title);
        mEdTitle.setVisibility(View.GONE);
        mEdContent = getViewFinder().find(R.id.topicCreate_et_content);
        mFlowLayout = getViewFinder().find(R.id.topicCreate_fl_content);
        initAddView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result with data and a non-empty "imgPath" adds a tile.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_PIC && data != null){
            String path = data.getStringExtra("imgPath");
            if(!TextUtils.isEmpty(path)){
                initImageView(path);
            }
        }
    }

    @Override
    public void replySuccess(Comment comment) {
        ToastUtil.showMsg("回复成功");
        // The toast shows even for a null comment, but the activity only returns a result and
        // closes when a comment came back.
        if(comment != null) {
            Intent intent = new Intent();
            intent.putExtra("comment", comment);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void replyFailed(String responseString) {

    }

    /**
     * Builds the "add image" tile and sizes it so four tiles fit per row with five 4dp gaps; image
     * tiles later reuse the same mLayoutParams.
     */
    public void initAddView() {
        // Inflated without a parent, so the layout params are set explicitly before adding it.
        mAddView = App.getInstance().getLayoutInflater().inflate(R.layout.topic_image_add, null);
        mAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosActivity.start(TopicReplyActivity.this, REQUEST_PIC);
            }
        });
        int gapsWidth = ScreenUtils.dip2px(App.getInstance()
                .getContext(), 4) * 5;
        // For example, on a 1080px-wide screen where 4dp is 12px, the gaps take 60px and each tile
        // is (1080 - 60) / 4 = 255px square.
        int w = (App.getInstance().getScreenWidth() - gapsWidth) / 4;
        mLayoutParams = new FlowLayout.LayoutParams(w, w);
        mLayoutParams.setMargins(ScreenUtils.dip2px(App.getInstance()
                .getContext(), 4), ScreenUtils.dip2px(App.getInstance()
                .getContext(), 4), 0, 0);
        mAddView.setLayoutParams(mLayoutParams);
        mFlowLayout.addView(mAddView);
    }

    /**
     * Adds a tile for a picked path, registers a placeholder for it, and adds a preview entry;
     * picking the same path again only shows a toast.
     */
    public void initImageView(String path){
        if(mUploaded.containsKey(path)){
            ToastUtil.showMsg(R.string.topic_create_image_repeat);
        }else{
            mUploaded.put(path, new UploadImage());
            final Image image = new Image();
            image.url = "file://" + path;
            mImages.add(image);
            final TopicImageView topicImageView = new TopicImageView(App.getInstance().getContext());
            topicImageView.setImgPath(path);
            topicImageView.setLayoutParams(mLayoutParams);
            topicImageView.setOnTopicImageCallback(new TopicImageView.TopicImageCallback() {
                @Override
                public void uploadSuccess(String path, UploadImage uploadImage) {
                    // Replacing the placeholder gives the entry a filename, which unblocks
                    // publishing. Pointing the preview entry at the uploaded url keeps the later
                    // delete-by-url lookup matching.
                    mUploaded.put(path, uploadImage);
                    image.url = uploadImage.file_url;
                }

                @Override
                public void delete(String path) {
                    // The entry is found by its current url, which is the local file url before
                    // upload and the uploaded url after it.
                    TopicReplyActivity.this.removeImages(image.url);
                    mUploaded.remove(path);
                    ((ViewGroup)topicImageView.getParent()).removeView(topicImageView);
                }
            });
            topicImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child index is the preview position, as mImages follows the tile order.
                    int position = mFlowLayout.indexOfChild(v);
                    ImagesDialog dialog = new ImagesDialog(TopicReplyActivity.this).setData(mImages, position);
                    dialog.show();
                }
            });
            // keep the add button as the last child
            mFlowLayout.addView(topicImageView, mFlowLayout.getChildCount() - 1);
        }
    }

    /**
     * Scans the whole preview list, keeps the last entry whose url equals the given one, and
     * removes only that object; no match leaves the list unchanged.
     */
    private void removeImages(String file_url) {
        Image img = null;
        for(Image image : mImages) {
            if(image.url.equals(file_url)) {
                img = image;
            }
        }
        if(img != null) {
            mImages.remove(img);
        }
    }

}
