/*
 * Binds each PatientRecord into a patient_detail_item row: a grid of recorded items, the question
 * and its time, an optional reply block, and a reply button. The button forwards the record's id
 * to the listener set by the screen. Every view's visibility and click handler is set on each
 * bind, so no row keeps state from an earlier record.
 */
package com.welletor.app.module.patient.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.R;
import com.welletor.app.business.base.adapter.BaseAbstractAdapter;
import com.welletor.app.business.bean.patient.PatientRecord;

import java.util.List;

/**
 * 患者问诊列表的适配器
 */
public class PatientDetailAdapter extends BaseAbstractAdapter<PatientRecord> {
    /**
     * May be null; reply clicks are then ignored.
     */
    private PatientDetailReplyListener mReplyListener;

    public PatientDetailAdapter(List<PatientRecord> list, Context context) {
        super(list, context);
    }

    public void setReplyListener(PatientDetailReplyListener replyListener) {
        mReplyListener = replyListener;
    }

    @Override
    protected int getItemLayoutId(int itemViewType) {
        return R.layout.patient_detail_item;
    }

    @Override
    protected void inflate(final PatientRecord record, int position) {
        GridView gvStatus = (GridView) findViewById(R.id.patientDetailItem_gv_status);
        // A null data object or an empty item list hides the grid. Otherwise a fresh
        // PatientDetailDataAdapter is attached for this record.
        if (record.data == null || CheckUtil.isEmpty(record.data.items)) {
            gvStatus.setVisibility(View.GONE);
        } else {
            gvStatus.setAdapter(new PatientDetailDataAdapter(record.data.items));
            gvStatus.setVisibility(View.VISIBLE);
        }
        TextView tvQuestion = (TextView) findViewById(R.id.patientDetailItem_tv_question);
        TextView tvQuestionTime = (TextView) findViewById(R.id.patientDetailItem_tv_questionTime);
        tvQuestion.setText(record.desc);
        tvQuestionTime.setText(record.created);
        TextView tvReply = (TextView) findViewById(R.id.patientDetailItem_tv_reply);
        View tvReplyLine = findViewById(R.id.patientDetailItem_tv_replyLine);
        View tvReplyTag = findViewById(R.id.patientDetailItem_tv_replyTag);
        TextView tvReplyTime = (TextView) findViewById(R.id.patientDetailItem_tv_replyTime);
        findViewById(R.id.patientDetailItem_toReply).setVisibility(record.can_reply ? View.VISIBLE : View.GONE);
        // The reply text, divider, tag and time are shown only when reply_content is non-empty,
        // and their text is filled only in that case.
        final boolean isShow = !TextUtils.isEmpty(record.reply_content);
        tvReply.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvReplyLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvReplyTag.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tvReplyTime.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            tvReply.setText(record.reply_content);
            tvReplyTime.setText(record.reply_time);
        }
        // The click also checks can_reply, so a row whose reply button is hidden never forwards
        // its id.
        findViewById(R.id.patientDetailItem_toReply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReplyListener != null && record.can_reply) {
                    mReplyListener.clickReply(record.record_id);
                }
            }
        });
    }

    /**
     * Receives the record's record_id, which the screen passes to the reply activity as "id".
     */
    public interface PatientDetailReplyListener {
        void clickReply(int reply_id);
    }


}
