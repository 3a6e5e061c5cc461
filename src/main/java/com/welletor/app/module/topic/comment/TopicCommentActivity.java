/*
 * Screen where the user writes a comment or reply on a topic and publishes it through
 * TopicCommentPresenter. It reads the topic id and the target comment ids from the launching
 * intent. Without a topic id it closes at once. The right title button sends the typed text. On
 * success it returns the server's comment to the caller as the "comment" extra with RESULT_OK.
 */
package com.welletor.app.module.topic.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welletor.app.R;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.topic.Comment;
import com.welletor.app.utils.ToastUtil;
import com.welletor.app.views.BaseLayoutWithTitle;

public class TopicCommentActivity extends BaseMVPActivity<ITopicCommentView, TopicCommentPresenter> implements ITopicCommentView {

    private BaseLayoutWithTitle mTitle;
    private EditText mEtContent;

    private int mTopic_id;
    private int mCommentId;
    private int mAtCommentId;

    @Override
    protected TopicCommentPresenter createPresenter() {
        return new TopicCommentPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_topic_comment;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {

        mTopic_id = getIntent().getIntExtra("id", 0);
        // -1 marks no target comment; both ids go to the server unchanged as reply_to and
        // at_comment, so a plain topic comment sends -1 for each.
        mCommentId = getIntent().getIntExtra("comment_id", -1);
        mAtCommentId = getIntent().getIntExtra("at_comment_id", -1);
        String at_name = getIntent().getStringExtra("comment_name");

        // The id defaults to 0, so a launch without an "id" extra ends the screen before any view
        // is built.
        if (mTopic_id == 0) {
            finish();
            return;
        }

        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.getTitleHeaderBar().setTitle(R.string.topic_detail_comment);
        mTitle.getTitleHeaderBar().setRightTitle(R.string.topic_create_publish);
        mTitle.getTitleHeaderBar().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEtContent is assigned only after this listener is registered, hence the null
                // check.
                if (mEtContent != null) {
                    String content = mEtContent.getText().toString();
                    getPresenter().comment(mTopic_id, mCommentId, mAtCommentId, content);
                }
            }
        });
        mEtContent = getViewFinder().find(R.id.topicComment_et_content);
        if (!TextUtils.isEmpty(at_name)) {
            mEtContent.setHint("回复" + at_name);
        }
    }

    @Override
    public void commentSuccess(Comment comment) {
        ToastUtil.showMsg("回复成功");
        // A null comment shows the toast but keeps the screen open and sets no result.
        if (comment != null) {
            Intent intent = new Intent();
            intent.putExtra("comment", comment);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void replyFailed() {

    }
}
