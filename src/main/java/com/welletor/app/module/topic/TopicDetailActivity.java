/*
 * Shows one topic, picked by the ID extra, with a header holding the author, text and images above
 * an expandable list of comments whose groups are expanded after loading. TopicDetailPresenter
 * loads the topic and answers follow and collect clicks through the ITopicDeatilView callbacks,
 * which update both the stored TopicDetail and the button text. Writing a comment or a reply opens
 * another activity for a result, and onActivityResult adds the returned Comment to the adapter.
 * Sharing uses the share_data of the loaded topic.
 */
package com.welletor.app.module.topic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.priviren.haha.lib.image.ImgHelper;
import com.priviren.haha.lib.utils.CheckUtil;
import com.priviren.haha.lib.utils.ScreenUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.app.Extras;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.knowleage.ArticleShare;
import com.welletor.app.business.bean.topic.Comment;
import com.welletor.app.business.bean.topic.CommentChild;
import com.welletor.app.business.bean.topic.Image;
import com.welletor.app.business.bean.topic.TopicDetail;
import com.welletor.app.module.photo.ImageLargeActivity;
import com.welletor.app.module.photo.ImageLargesActivity;
import com.welletor.app.module.topic.adapter.TopicDetailAdapter;
import com.welletor.app.module.topic.adapter.TopicDetailHeaderImageAdapter;
import com.welletor.app.module.topic.comment.TopicCommentActivity;
import com.welletor.app.module.topic.reply.TopicReplyActivity;
import com.welletor.app.utils.ToastUtil;
import com.welletor.app.views.BaseLayoutWithTitle;
import com.welletor.app.views.ImagesDialog;

import java.util.List;

/**
 * 话题详情：话题及其评论、回复，关注作者、收藏、分享
 */
public class TopicDetailActivity extends BaseMVPActivity<ITopicDeatilView, TopicDetailPresenter>
        implements ITopicDeatilView, View.OnClickListener, TopicDetailAdapter.TopicDetailAdapterListener {

    /**
     * Request codes that tell onActivityResult whether the result goes to addComment or
     * addCommentChild.
     */
    private static final int REQUEST_REPLY = 1;
    private static final int REQUEST_COMMENT = 2;

    private BaseLayoutWithTitle mTitle;
    private ExpandableListView mListView;
    private View mHeaderView;
    private TextView mTvFollow;
    private TextView mTvCollect;
    private TopicDetailAdapter mAdapter;
    /**
     * Null until loadSuccess gets a topic; onClick and the follow and collect callbacks read and
     * write it.
     */
    private TopicDetail mTopicDetail;
    private int mTopicId;

    @Override
    protected TopicDetailPresenter createPresenter() {
        return new TopicDetailPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        // A missing extra reads as 0, so a topic id of 0 closes the screen before anything is
        // built.
        mTopicId = getIntent().getIntExtra(Extras.ID, 0);
        if (mTopicId == 0) {
            finish();
            return;
        }
        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setTitle(R.string.topic_detail);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = getViewFinder().find(R.id.topicDetail_lv_comments);
        // The header is inflated with the list as parent for its layout params but not attached,
        // then added as the list's header here, before loadSuccess sets the adapter.
        mHeaderView = getLayoutInflater().inflate(R.layout.topic_detail_header, mListView, false);
        mListView.addHeaderView(mHeaderView);
        // 点击回复：回复该条回复的作者
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child click answers the comment of this group, pointing at the clicked
                // reply's id and author.
                CommentChild child = mAdapter.getChild(groupPosition, childPosition);
                comment(mAdapter.getGroup(groupPosition).id, child.id, child.doctor_name);
                return true;
            }
        });
        // The follow button sits in the header layout, so it is looked up there rather than
        // through the view finder.
        mTvFollow = (TextView) mHeaderView.findViewById(R.id.topicDetail_tv_follow);
        mTvFollow.setOnClickListener(this);
        mTvCollect = getViewFinder().find(R.id.topicDetail_tv_collect);
        getViewFinder().onClick(this, R.id.topicDetail_tv_reply, R.id.topicDetail_tv_collect, R.id.topicDetail_tv_share);

        // The title layout shows its loading state until loadSuccess switches it to success or
        // empty.
        mTitle.showLoading();
        getPresenter().loadTopic(mTopicId);
    }

    @Override
    public void loadSuccess(final TopicDetail topicDetail) {
        // A null result shows the empty state and leaves mTopicDetail unset, so the clicks stay
        // ignored.
        if (topicDetail == null) {
            mTitle.showEmpty();
            return;
        }
        mTitle.showSuccess();
        mTopicDetail = topicDetail;

        if (topicDetail.doctor.avatar != null) {
            ImgHelper.displayRound(topicDetail.doctor.avatar.thumb_url,
                    (ImageView) mHeaderView.findViewById(R.id.topicDetail_iv_portrait), R.drawable.portrait, 150);
        }
        ((TextView) mHeaderView.findViewById(R.id.topicDetail_tv_name)).setText(topicDetail.doctor.name);
        ((TextView) mHeaderView.findViewById(R.id.topicDetail_tv_hospital)).setText(topicDetail.doctor.hospital);
        ((TextView) mHeaderView.findViewById(R.id.topicDetail_tv_created)).setText(topicDetail.created);
        ((TextView) mHeaderView.findViewById(R.id.topicDetail_tv_title)).setText(topicDetail.title);
        ((TextView) mHeaderView.findViewById(R.id.topicDetail_tv_content)).setText(topicDetail.content);

        GridView gridView = (GridView) mHeaderView.findViewById(R.id.topicDetail_gv_images);
        if (CheckUtil.isEmpty(topicDetail.images)) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new TopicDetailHeaderImageAdapter(topicDetail.images));
            // 列表头里的 GridView 只量出一行，按行数给出高度；格子大小同 TopicDetailHeaderImageAdapter
            int spec = ScreenUtils.dip2px(this, 6);
            // Four columns with five gaps of spec: on a 1080 px wide screen with spec at 18 px,
            // size is (1080 - 90) / 4 = 247.
            int size = (App.getInstance().getScreenWidth() - spec * 5) / 4;
            // Rounds up to whole rows, e.g. 5 images give (5 + 3) / 4 = 2 rows; the empty case is
            // handled above, so rows is at least 1.
            int rows = (topicDetail.images.size() + 3) / 4;
            // Rows plus the gaps between them: 2 * 247 + 1 * 18 = 512 px for the example above.
            gridView.getLayoutParams().height = rows * size + (rows - 1) * spec;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    showImages(topicDetail.images, i);
                }
            });
        }

        // Both states go through the same callbacks used for later presenter updates, so the
        // stored flags and the button texts start in step.
        checkFollowStatus(topicDetail.doctor.is_followed);
        if (topicDetail.is_collected) {
            collected();
        } else {
            unCollected();
        }

        mAdapter = new TopicDetailAdapter(topicDetail.comments);
        mAdapter.setListener(this);
        mListView.setAdapter(mAdapter);
        // All comment groups start expanded so their replies are visible.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    private void showImages(List<Image> images, int position) {
        // One image opens the single-image viewer with its url; more open the multi-image viewer
        // with the whole list as a JSON string and the tapped position.
        if (images.size() == 1) {
            ImageLargeActivity.start(this, images.get(0).url);
        } else {
            ImageLargesActivity.start(this, JSON.toJSONString(images), position);
        }
    }

    @Override
    public void checkFollowStatus(boolean isFollowed) {
        // Stored because the next follow click sends this state back to the presenter.
        mTopicDetail.doctor.is_followed = isFollowed;
        mTvFollow.setText(isFollowed ? R.string.doctor_followed : R.string.doctor_follow);
    }

    @Override
    public void collected() {
        // Likewise, the next collect click passes this flag to the presenter.
        mTopicDetail.is_collected = true;
        mTvCollect.setText(R.string.h5_collected);
    }

    @Override
    public void unCollected() {
        mTopicDetail.is_collected = false;
        mTvCollect.setText(R.string.h5_collect);
    }

    @Override
    public void onClick(View v) {
        // 话题加载完成前不响应
        if (mTopicDetail == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.topicDetail_tv_follow:
                // Sends the doctor id and the follow state as currently shown.
                getPresenter().follow(mTopicDetail.doctor.doctor_id, mTopicDetail.doctor.is_followed);
                break;
            case R.id.topicDetail_tv_reply:
                // The reply screen gets this topic's id; its result arrives under REQUEST_REPLY.
                startActivityForResult(new Intent(this, TopicReplyActivity.class).putExtra(Extras.ID, mTopicId), REQUEST_REPLY);
                break;
            case R.id.topicDetail_tv_collect:
                // The topic id is sent as a string, with the collected flag as currently shown.
                getPresenter().collect(String.valueOf(mTopicId), mTopicDetail.is_collected);
                break;
            case R.id.topicDetail_tv_share:
                share();
                break;
        }
    }

    /**
     * 点击评论：回复该评论
     */
    @Override
    public void onItemClick(View v, int id, long groupPosition) {
        // groupPosition comes in as a long and is narrowed to index the adapter.
        Comment comment = mAdapter.getGroup((int) groupPosition);
        // -1 goes in place of a reply id, unlike the child click, which passes the clicked reply's
        // id.
        comment(comment.id, -1, comment.doctor.name);
    }

    /**
     * Opens the comment editor with the topic id, the comment being answered, the reply being
     * answered or -1, and the target's name; the result comes back under REQUEST_COMMENT.
     */
    private void comment(int commentId, int atCommentId, String name) {
        startActivityForResult(new Intent(this, TopicCommentActivity.class)
                .putExtra(Extras.ID, mTopicId)
                .putExtra(Extras.COMMENT_ID, commentId)
                .putExtra(Extras.AT_COMMENT_ID, atCommentId)
                .putExtra(Extras.COMMENT_NAME, name), REQUEST_COMMENT);
    }

    @Override
    public void click(List<Image> imageUrls, int itemPosition) {
        // Images tapped inside a comment open in a dialog on this screen, starting at the tapped
        // one.
        new ImagesDialog(this).setData(imageUrls, itemPosition).show();
    }

    /**
     * 评论的回复更新后展开该评论
     */
    @Override
    public void commonCallback(int groupPosition) {
        mListView.expandGroup(groupPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with data is used; cancelled or empty results change nothing.
        if (resultCode == RESULT_OK && data != null) {
            Comment comment = (Comment) data.getSerializableExtra(Extras.COMMENT);
            if (requestCode == REQUEST_REPLY) {
                // A reply result goes to addComment and a comment result to addCommentChild; the
                // adapter decides where each one lands.
                mAdapter.addComment(comment);
            } else if (requestCode == REQUEST_COMMENT) {
                mAdapter.addCommentChild(comment);
            }
        }
    }

    private void share() {
        // Without share_data on the loaded topic, the share button does nothing.
        if (mTopicDetail.share_data != null) {
            new AlertDialog.Builder(this).setItems(R.array.share_list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    share(i);
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    private void share(int i) {
        SHARE_MEDIA share;
        // The picked index follows the order of R.array.share_list: 0 is WEIXIN, 1 WEIXIN_CIRCLE,
        // and any other index SINA.
        if (i == 0) {
            share = SHARE_MEDIA.WEIXIN;
        } else if (i == 1) {
            share = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else {
            share = SHARE_MEDIA.SINA;
        }

        showProgressBar();
        ArticleShare shareData = mTopicDetail.share_data;
        // Shares a web link built from share_data's url, title, description and icon; the progress
        // bar shown above is hidden in the listener's onStart.
        UMWeb web = new UMWeb(shareData.url);
        web.setTitle(shareData.title);
        web.setDescription(shareData.desc);
        web.setThumb(new UMImage(this, shareData.icon));
        new ShareAction(this).setPlatform(share).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                hideProgressBar();
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtil.showMsg(R.string.share_success);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtil.showMsg(R.string.share_failed);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtil.showMsg(R.string.share_cancel);
            }
        }).withMedia(web).share();
    }
}
