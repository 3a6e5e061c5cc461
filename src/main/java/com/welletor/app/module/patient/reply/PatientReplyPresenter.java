/*
 * Posts a reply to a consultation record and passes the outcome to the attached view.
 */
package com.welletor.app.module.patient.reply;

import com.priviren.haha.lib.net.OkHttpUtils;
import com.priviren.haha.lib.net.request.BaseRequest;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.bean.DLResult;
import com.welletor.app.business.bean.patient.PatientRecord;
import com.welletor.app.business.network.DLCallback;

public class PatientReplyPresenter extends BasePresenter<IPatientReplyView> {
    public void reply(int reply_id, String content) {
        // Sends record_id and reply_content, and parses the response as a DLResult wrapping the
        // updated PatientRecord.
        OkHttpUtils.post("/consultations/record-reply")
                .param("record_id", reply_id)
                .param("reply_content", content)
                .execute(new DLCallback<DLResult<PatientRecord>>() {
                    @Override
                    protected void onSuccess(DLResult<PatientRecord> patientRecordDLResult, BaseRequest request) {
                        // The view can detach while the request is in flight, for example when the
                        // screen closes; the result is then dropped.
                        if (isViewAttached()) {
                            // data may be null; the activity then stays open after its toast.
                            getView().commentSuccess(patientRecordDLResult.data);
                        }
                    }

                    @Override
                    public void onFailed(boolean isFromCache, BaseRequest request, Exception error) {
                        if (isViewAttached()) {
                            getView().replyFailed();
                        }
                    }
                });
    }
}
