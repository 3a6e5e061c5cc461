/*
 * Screen for writing a text reply to one patient record, whose id comes from the "id" intent
 * extra. The title bar's right button sends the typed text through PatientReplyPresenter. On
 * success the record that the presenter receives is handed back to the caller as the "comment"
 * result extra with RESULT_OK.
 */
package com.welletor.app.module.patient.reply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welletor.app.R;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.bean.patient.PatientRecord;
import com.welletor.app.utils.ToastUtil;
import com.welletor.app.views.BaseLayoutWithTitle;

public class PatientReplyActivity extends BaseMVPActivity<IPatientReplyView, PatientReplyPresenter> implements IPatientReplyView {
    private int mReply_id;
    private EditText mEtContent;
    private BaseLayoutWithTitle mTitle;
    @Override
    protected PatientReplyPresenter createPresenter() {
        return new PatientReplyPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_topic_comment;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        // -1 is the default when the intent carries no "id" extra; the screen then closes without
        // building its title bar or reading any views.
        mReply_id = getIntent().getIntExtra("id", -1);

        if (mReply_id == -1) finish();
        else {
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
                    // 评论请求
                    if (mEtContent != null) {
                        String content = mEtContent.getText().toString();
                        PatientReplyPresenter presenter = getPresenter();
                        presenter.reply(mReply_id, content);
                    }
                }
            });

            mEtContent = getViewFinder().find(R.id.topicComment_et_content);
        }
    }

    @Override
    public void commentSuccess(PatientRecord record) {
        ToastUtil.showMsg("回复成功");

        // The toast shows for every success, but the result and finish happen only with a non-null
        // record, so null data leaves the screen open.
        if (record != null) {
            Intent intent = new Intent();
            intent.putExtra("comment", record);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    /**
     * A failed request leaves the screen and its typed text as they were.
     */
    @Override
    public void replyFailed() {

    }
}
