/*
 * Callbacks that the patient reply screen receives from its presenter.
 */
package com.welletor.app.module.patient.reply;

import com.welletor.app.business.base.ILoadingView;
import com.welletor.app.business.bean.patient.PatientRecord;

public interface IPatientReplyView extends ILoadingView{
    void commentSuccess(PatientRecord record);
    void replyFailed();
}
